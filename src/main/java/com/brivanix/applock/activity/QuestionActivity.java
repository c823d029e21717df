/*
 * Lets the user pick a security question and set its answer. Focusing the question field opens a
 * popup list built from the question string array; picking an item stores its index in mPosition
 * and shows its text. Done needs a chosen question and a non-blank answer. It saves both through
 * AppSettings and refreshes config, then returns RESULT_OK when opened from settings and otherwise
 * opens SwitcherActivity. Ignore asks for confirmation, stores question index 0 and also goes to
 * SwitcherActivity. Launch extras decide whether the application's needLock flag is cleared and
 * whether Ignore is offered.
 */
package com.brivanix.applock.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.view.RippleView;
import com.litesuits.common.utils.InputMethodUtils;

import app.applock.util.AppSettings;
import app.applock.util.ConfigRefresher;
import android.support.v7.app.AlertDialog;

/**
 * 问题界面
 */
public class QuestionActivity extends AppCompatActivity implements RippleView.OnRippleCompleteListener {

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_question)
    EditText mTvQuestion;
    @Bind(R.id.et_answer)
    EditText mEtAnswer;
    @Bind(R.id.tv_done)
    TextView mTvDone;
    @Bind(R.id.ll_layout)
    LinearLayout mLlLayout;
    @Bind(R.id.rp_ignore)
    RippleView mRpIgnore;
    @Bind(R.id.rp_done)
    RippleView mRpDone;
    private String[] questions;
    private ListView questionList;
    private PopupWindow mPopupWindow;
    private AlertDialog dialog;
    /**
     * -1 means no question has been picked; Done refuses to save while it stays -1.
     */
    private int mPosition = -1;
    /**
     * Set only in onStart from the from_setting_activity extra; it hides Ignore and changes how
     * Done exits.
     */
    private boolean fromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.security_question);
        setupFocusListener();
        mRpIgnore.setOnRippleCompleteListener(this);
        mRpDone.setOnRippleCompleteListener(this);
        mLlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background takes focus away from the answer field.
                mEtAnswer.clearFocus();
            }
        });
        mLlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.hideSoftInput(QuestionActivity.this);
                // Returning false lets the touch go on to the click listener above after the
                // keyboard is hidden.
                return false;
            }
        });
        // Caps the typed answer at 20 characters.
        mEtAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    protected void onStart() {
        // The settings extra is read only when the start-up extra is absent, so an intent carrying
        // both keeps Ignore visible.
        if (getIntent().hasExtra("from_start_up_activity")) {
            if (getIntent().getBooleanExtra("from_start_up_activity", false)) {
                AppLockerApplication application = (AppLockerApplication) this.getApplication();
                // Coming from the start-up flow, the application's needLock flag is cleared before
                // the screen starts.
                application.needLock = false;
            }
        } else if (getIntent().hasExtra("from_setting_activity")) {
            fromSettings = getIntent().getBooleanExtra("from_setting_activity", false);
            if (fromSettings) {
                mRpIgnore.setVisibility(View.GONE);
            }
        }
        // Called after the extras are read, so Ignore is already hidden when needed.
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setupFocusListener() {
        mTvQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard on every focus change of the question field.
                InputMethodUtils.hideSoftInput(QuestionActivity.this);
                if (hasFocus) {
                    // The popup is built once, on first focus, and reused afterwards.
                    if (mPopupWindow != null) {
                        try {
                            mPopupWindow.showAsDropDown(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        showQuestionPopup(v);
                    }
                }
            }
        });
    }

    private void showQuestionPopup(View v) {
        questions = getResources().getStringArray(R.array.question);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        questionList = (ListView) view.findViewById(R.id.lv_question);
        ArrayAdapter qAdapter = new ArrayAdapter(this, R.layout.spinner_dropdown_tv, questions);
        questionList.setAdapter(qAdapter);
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionActivity.this.mPosition = position;
                mTvQuestion.setText(questions[position]);
                // Dismissing triggers the listener that clears the question field's focus, so the
                // next tap gains focus again and reopens the list.
                mPopupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);//使popup可以触摸
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvQuestion.clearFocus();
            }
        });
        Drawable dr = getResources().getDrawable(R.drawable.ic_white_radian_showder);
        mPopupWindow.setBackgroundDrawable(dr);
        try {
            mPopupWindow.showAsDropDown(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveAnswer() {
        // Stores the popup index, not the question text, so the saved value depends on the order
        // of the question array.
        AppSettings.setQuestion(this, mPosition);
        // The answer is stored trimmed, so "  blue " is saved as "blue".
        AppSettings.setAnswer(this, mEtAnswer.getText().toString().trim());
        ConfigRefresher.refresh(this);
    }

    /**
     * Checks the trimmed text, as saveAnswer stores it.
     */
    private boolean hasAnswer() {
        return !TextUtils.isEmpty(mEtAnswer.getText().toString().trim());
    }

    private void showIgnoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip)
                .setMessage(R.string.ignore_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores index 0 without saving an answer.
                        AppSettings.setQuestion(QuestionActivity.this, 0);
                        if (!fromSettings) {
                        }
                        goToSwitcher();
                        // Dismisses through the field, which holds the dialog created below.
                        QuestionActivity.this.dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
        // The buttons and the message view exist only after show(), so the colours are applied
        // here.
        Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn.setTextColor(getResources().getColor(R.color.gray_deep));
        TextView tv = (TextView) dialog.findViewById(android.R.id.message);
        tv.setTextColor(getResources().getColor(R.color.gray_deep));
    }

    private void goToSwitcher() {
        startActivity(new Intent(this, SwitcherActivity.class));
        QuestionActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!fromSettings) {
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rp_ignore:
                showIgnoreDialog();
                if (!fromSettings) {
                }
                break;
            case R.id.rp_done:
                // Both checks must pass; a picked question with an answer made only of spaces
                // still shows the toast.
                if (hasAnswer() && mPosition != -1) {
                    saveAnswer();
                    if (fromSettings) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        goToSwitcher();
                    }
                } else {
                    Toast.makeText(this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
