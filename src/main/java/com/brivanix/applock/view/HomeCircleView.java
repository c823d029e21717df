/*
 * A round home-screen tile with an icon, a title and a delete badge, inflated from one layout. The
 * constructor looks up those three views once, and the setters then change them in place. The icon
 * can come from a resource id, an encoded image byte array or a Drawable. An empty title shows as
 * "web".
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.applock.R;

public class HomeCircleView extends FrameLayout {
    public static final String TAG = HomeCircleView.class.getSimpleName();

    private ImageView iconView;
    private TextView titleView;
    private ImageView mIvDelete;
    private Context mContext;

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once for
     * each instance.
     */
    public HomeCircleView(Context context) {
        this(context, null);
    }

    public HomeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * The three views are found once here. Every setter assumes the layout contains these ids.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_circle_item_layout, this, true);
        iconView = (ImageView) this.findViewById(R.id.iv_top);
        titleView = (TextView) this.findViewById(R.id.tv_bottom);
        mIvDelete = (ImageView) this.findViewById(R.id.iv_delete);
    }

    public void setIconResAndTitle(int resId, String title) {
        // A null or empty title falls back to the text "web".
        iconView.setImageDrawable(mContext.getResources().getDrawable(resId));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("web");
        }
    }

    public void setIconBytesAndTitle(byte[] data, String title) {
        // A null array shows the preload_web image instead. Bytes that BitmapFactory cannot decode
        // give a null bitmap, which leaves the icon empty.
        if(data != null){
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            iconView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.preload_web));
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("web");
        }
    }

    public void setImageDrawable(Drawable drawable) {
        // A null drawable is ignored, so the previous icon stays.
        if(drawable != null){
            iconView.setImageDrawable(drawable);
        }
    }

    public void setDeleteVisible(boolean visible){
        if(visible){
            mIvDelete.setVisibility(VISIBLE);
        } else {
            // GONE removes the badge from the layout, so it takes no space.
            mIvDelete.setVisibility(GONE);
        }
    }
}
