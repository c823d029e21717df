/*
 * Builds a phone dial pad from an inflated layout whose child views ButterKnife binds into the
 * fields below. Key taps append to the number text view, vibrate and flash the pressed key in a
 * hint overlay; delete trims the last character, and long presses add a plus or clear the text. A
 * TextWatcher pushes every text change to the registered KeyBroadClickListener, and the call key
 * hands it the current text. Fields are bound in the constructor and again on each attach, and
 * nulled on detach.
 */
package com.brivanix.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanix.applock.R;

import app.applock.util.IntHolder;
import app.applock.util.RxBus;

import java.util.List;

/**
 * The class implements both listener interfaces itself, so one onClick switch and one onLongClick
 * serve all the keys that initView wires to this.
 */
public class CustomPhoneKeyBroadView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Holds 23 labels: the twelve key texts plus the eleven letter captions under keys 2 to 9, 0,
     * * and #. It is used only to recolor them together.
     */
    @Bind({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_0, R.id.tv_a, R.id.tv_b,
            R.id.tv_2_char, R.id.tv_3_char, R.id.tv_4_char, R.id.tv_5_char, R.id.tv_6_char, R.id.tv_7_char, R.id.tv_8_char, R.id.tv_9_char, R.id.tv_0_char,
            R.id.tv_a_char, R.id.tv_b_char})
    List<TextView> mTvViews;
    @Bind(R.id.tv_number)
    TextView mTvNumber;

    @Bind(R.id.iv_delete)
    ImageView mIvDelete;

    @Bind(R.id.lin_title)
    LinearLayout mLinTitle;


    @Bind(R.id.ll_1)
    LinearLayout mLl1;
    @Bind(R.id.ll_2)
    LinearLayout mLl2;
    @Bind(R.id.ll_3)
    LinearLayout mLl3;
    @Bind(R.id.ll_4)
    LinearLayout mLl4;
    @Bind(R.id.ll_5)
    LinearLayout mLl5;
    @Bind(R.id.ll_6)
    LinearLayout mLl6;
    @Bind(R.id.ll_7)
    LinearLayout mLl7;
    @Bind(R.id.ll_8)
    LinearLayout mLl8;
    @Bind(R.id.ll_9)
    LinearLayout mLl9;
    @Bind(R.id.ll_a)
    LinearLayout mLlA;
    @Bind(R.id.ll_0)
    LinearLayout mLl0;
    @Bind(R.id.ll_b)
    LinearLayout mLlB;
    @Bind(R.id.iv_phone_call)
    ImageView mIvPhoneCall;
    @Bind(R.id.ll_keyboard)
    LinearLayout mLlKeyBoard;
    @Bind(R.id.view_divider)
    View mViewDivider;
    @Bind(R.id.tv_hint)
    TextView mTvHint;
    @Bind(R.id.view_bg_hint)
    View mViewHint;
    /**
     * Used only by initView to get the LayoutInflater.
     */
    private Context mContext;

    /**
     * Each constructor stores the context before calling initView, because initView reads mContext
     * to get the inflater.
     */
    public CustomPhoneKeyBroadView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CustomPhoneKeyBroadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public CustomPhoneKeyBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * The order matters. The layout must be inflated before bind can find its ids, and the
     * listeners can only be set after bind has filled the fields.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout. Those
        // children are what ButterKnife searches.
        inflater.inflate(R.layout.view_phone_key_broad_custom, this, true);
        ButterKnife.bind(this);
        mLl0.setOnClickListener(this);
        mLl1.setOnClickListener(this);
        mLl2.setOnClickListener(this);
        mLl3.setOnClickListener(this);
        mLl4.setOnClickListener(this);
        mLl5.setOnClickListener(this);
        mLl6.setOnClickListener(this);
        mLl7.setOnClickListener(this);
        mLl8.setOnClickListener(this);
        mLl9.setOnClickListener(this);
        mLlA.setOnClickListener(this);
        mLlB.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mIvPhoneCall.setOnClickListener(this);
        mLl0.setOnLongClickListener(this);
        mIvDelete.setOnLongClickListener(this);

        // Keys 2 to 9 carry their digit as an Integer tag for digitLongClickListener. That field
        // is already set here, because field initializers run before the constructor body. Key 0
        // and delete use this class's onLongClick instead, and keys 1, * and # get no long-press
        // handling.
        mLl2.setOnLongClickListener(digitLongClickListener);
        mLl2.setTag(2);
        mLl3.setOnLongClickListener(digitLongClickListener);
        mLl3.setTag(3);
        mLl4.setOnLongClickListener(digitLongClickListener);
        mLl4.setTag(4);
        mLl5.setOnLongClickListener(digitLongClickListener);
        mLl5.setTag(5);
        mLl6.setOnLongClickListener(digitLongClickListener);
        mLl6.setTag(6);
        mLl7.setOnLongClickListener(digitLongClickListener);
        mLl7.setTag(7);
        mLl8.setOnLongClickListener(digitLongClickListener);
        mLl8.setTag(8);
        mLl9.setOnLongClickListener(digitLongClickListener);
        mLl9.setTag(9);
        // The watcher fires on every setText: key taps, delete, the long-press clear and
        // setCurrentNumber. The listener therefore sees each change, including the text being
        // cleared.
        mTvNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                if (keyBroadListener != null) {
                    keyBroadListener.onNumberChanged(number);
                }
            }
        });
        // Touches that no key consumes stop at this view, so they do not reach views drawn behind
        // the keyboard.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume every touch on the keyboard
                return true;
            }
        });
    }

    /**
     * Unlike the Drawable overload, this one has no null check.
     */
    public void setIvCallImageResource(int resId) {
        mIvPhoneCall.setBackgroundResource(resId);
        invalidate();
    }

    /**
     * A null drawable, or a call while the fields are unbound, changes nothing. setBackground
     * exists only from API 16, so older devices use setBackgroundDrawable.
     */
    public void setIvCallImageResource(Drawable drawable) {
        if (mIvPhoneCall != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mIvPhoneCall.setBackground(drawable);
            } else {
                mIvPhoneCall.setBackgroundDrawable(drawable);
            }
            invalidate();
        }
    }

    public void setBackGround(int resId) {
        mLlKeyBoard.setBackgroundResource(resId);
        invalidate();
    }

    public void setBackGround(Drawable drawable) {
        if (mLlKeyBoard != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLlKeyBoard.setBackground(drawable);
            } else {
                mLlKeyBoard.setBackgroundDrawable(drawable);
            }
            invalidate();
        }
    }

    /**
     * color is a color resource id, resolved through getColor, and applied to the divider, the
     * number and all labels in mTvViews. setIvDeleteTintColor, by contrast, takes a color value
     * directly.
     */
    public void setTextViewColors(int color) {
        mViewDivider.setBackgroundColor(getResources().getColor(color));
        mTvNumber.setTextColor(getResources().getColor(color));
        for (int i = 0; i < mTvViews.size(); i++) {
            mTvViews.get(i).setTextColor(getResources().getColor(color));
        }
    }

    public void setIvDeleteTintColor(int color) {
        mIvDelete.setColorFilter(color);
    }

    /**
     * Posts an IntHolder event on the shared RxBus. Hiding the keyboard is left to whoever
     * subscribes, because nothing here changes visibility.
     */
    @OnClick(R.id.view_close)
    public void closeKeyBoard() {
        RxBus.getInstance().post(new IntHolder(100));
    }

    /**
     * Shows the pressed key in the hint overlay, fades both views from alpha 0.7 to 1, and hides
     * them again when the set ends. It returns early once unbind has nulled the views; the set
     * hides the views it started with, also when unbind has run meanwhile.
     */
    private void setKeyBoardHint(String hint) {
        if (mTvHint == null || mViewHint == null) {
            return;
        }
        mViewHint.setVisibility(View.VISIBLE);
        mTvHint.setVisibility(View.VISIBLE);
        mTvHint.setText(hint);
        final TextView tvHint = mTvHint;
        final View viewHint = mViewHint;
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(mTvHint, "alpha", 0.7f, 1f);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(mViewHint, "alpha", 0.7f, 1f);
        textAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(textAnimator, backgroundAnimator);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvHint.setVisibility(View.GONE);
                viewHint.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // FLAG_IGNORE_GLOBAL_SETTING makes the key vibrate even when haptic feedback is turned off
        // in the system settings.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        switch (v.getId()) {
            case R.id.iv_delete:
                deleteLastDigit();
                break;
            case R.id.ll_1:
                appendDigit("1");
                setKeyBoardHint("1");
                break;
            case R.id.ll_2:
                appendDigit("2");
                setKeyBoardHint("2");
                break;
            case R.id.ll_3:
                appendDigit("3");
                setKeyBoardHint("3");
                break;
            case R.id.ll_4:
                appendDigit("4");
                setKeyBoardHint("4");
                break;
            case R.id.ll_5:
                appendDigit("5");
                setKeyBoardHint("5");
                break;
            case R.id.ll_6:
                appendDigit("6");
                setKeyBoardHint("6");
                break;
            case R.id.ll_7:
                appendDigit("7");
                setKeyBoardHint("7");
                break;
            case R.id.ll_8:
                appendDigit("8");
                setKeyBoardHint("8");
                break;
            case R.id.ll_9:
                appendDigit("9");
                setKeyBoardHint("9");
                break;
            // The lower-left key enters "*" and the lower-right key enters "#".
            case R.id.ll_a:
                appendDigit("*");
                setKeyBoardHint("*");
                break;
            case R.id.ll_0:
                appendDigit("0");
                setKeyBoardHint("0");
                break;
            case R.id.ll_b:
                appendDigit("#");
                setKeyBoardHint("#");
                break;
            // The call key sends the text as it stands and appends nothing. The listener is
            // null-checked because it is optional.
            case R.id.iv_phone_call:
                if (keyBroadListener != null) {
                    keyBroadListener.onCallClicked(mTvNumber.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    public void setCurrentNumber(String number) {
        mTvNumber.setText(number);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows on release. For example,
        // holding 0 on "12" gives "12+", not "12+0".
        if (v.getId() == R.id.ll_0) {
            appendDigit("+");
        } else if (v.getId() == R.id.iv_delete) {
            mTvNumber.setText("");
        }
        return true;
    }

    /**
     * Both branches end with the old text followed by the key. For example, "55" plus "5" becomes
     * "555".
     */
    private void appendDigit(String number) {
        String text = mTvNumber.getText().toString();
        if (TextUtils.isEmpty(text)) {
            mTvNumber.setText(number);
        } else {
            mTvNumber.setText(text + number);
        }
    }

    /**
     * Removes one character, so "123" becomes "12". Empty text is left alone, so the watcher does
     * not fire.
     */
    private void deleteLastDigit() {
        String text = mTvNumber.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            text = text.substring(0, text.length() - 1);
            mTvNumber.setText(text);
            if (TextUtils.isEmpty(text)) {
            }
        }
    }

    /**
     * Handles long presses on keys 2 to 9 and reads the key's digit from the tag set in initView.
     * Returning true keeps the press from also counting as a click.
     */
    View.OnLongClickListener digitLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int digit = (Integer) v.getTag();
            return true;
        }
    };
    /**
     * Stays null until a listener is set, which is why every call to it is guarded.
     */
    private KeyBroadClickListener keyBroadListener;

    /**
     * A null argument is ignored, so once a listener is set it can be replaced but not removed.
     */
    public void setOnKeyBroadClickedListener(KeyBroadClickListener listener) {
        if (listener != null) {
            keyBroadListener = listener;
        }
    }

    public interface KeyBroadClickListener {
        void onNumberChanged(String number);
        void onCallClicked(String number);
    }

    /**
     * Returns the displayed text. If reading it throws, the initial value is returned instead.
     */
    public String getSearchNumber() {
        String num = "";
        try {
            num = mTvNumber.getText().toString();
        } catch (Exception e) {

        }
        return num;
    }

    /**
     * Binds the fields again that unbind nulled when the view was detached, so the keys work after
     * a reattach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ButterKnife.bind(this);
    }

    /**
     * After unbind every bound field is null until the view is attached again. Methods without
     * null checks will throw if called on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
