/*
 * Builds the swipe lock's view tree in code: a FrameLayout holding a ViewPager whose adapter makes
 * a CenterView for the middle page and empty views for the two sides. The pager keeps a reference
 * to the current CenterView, so callers can reach it through getScreenViewpager and getCenterView
 * to call showTheme or show. Selecting a side page sends an intent with the hide_screen_viewpager
 * extra to LockScreenService; this class never removes itself.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.applock.R;
import com.brivanix.applock.service.LockScreenService;
import com.litesuits.common.assist.Check;

import org.json.JSONException;
import org.json.JSONObject;

import app.applock.util.AdManager;
import app.applock.util.AppSettings;
import app.applock.util.LockThemeManager;

/**
 * The swipe screen lock shown when the screen turns on: a three-page pager whose centre page
 * covers the screen. Swiping to either side page asks the lock service to hide it.
 */
public class ScreenOverlayView extends FrameLayout {
    private final ScreenViewPager screenViewpager;

    public ScreenOverlayView(Context context) {
        super(context);
        // A ViewPager opens on page 0, an empty side page; the centre appears once item 1 is
        // selected, and selecting it sends nothing, because only positions other than 1 do.
        screenViewpager = new ScreenViewPager(context);
        addView(screenViewpager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScreenViewPager getScreenViewpager() {
        return screenViewpager;
    }

    public static class ScreenViewPager extends ViewPager {
        /**
         * Set when the pager builds page 1 and replaced if that page is built again; null before
         * the first build.
         */
        private CenterView centerView;

        ScreenViewPager(final Context context) {
            super(context);
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // Pages 0 and 2 are blank views that exist only to be swiped to.
                    return 3;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View page;
                    if (position == 1) {
                        // The pager builds pages lazily and may destroy and rebuild page 1, so
                        // centerView always points at the newest CenterView.
                        centerView = new CenterView(context);
                        page = centerView;
                    } else {
                        page = new View(context);
                    }
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Any position but the centre means the user swiped away; swiping back to 1
                    // does nothing.
                    if (position != 1) {
                        // startService delivers the intent to the service's onStartCommand,
                        // starting the service first if it isn't running.
                        context.startService(new Intent(context, LockScreenService.class)
                                .putExtra("hide_screen_viewpager", true));
                    }
                }
            });
        }

        public CenterView getCenterView() {
            return centerView;
        }
    }

    public static class CenterView extends FrameLayout {
        private final FrameLayout adContainer;

        CenterView(Context context) {
            super(context);
            // The background is set before any child is added; showTheme can be called again later
            // to refresh it.
            showTheme();
            TextView hint = new TextView(context);
            hint.setText(R.string.swipe_to_unlock);
            hint.setTextColor(getResources().getColor(R.color.textWhite));
            addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            adContainer = new FrameLayout(context);
            // The ad slot is centred and takes its height from its content, so it stays empty
            // until show loads an ad.
            addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }

        /**
         * Puts the applied screen theme's image behind the page, or the default shape when no theme
         * is applied or its image can't be loaded.
         */
        public void showTheme() {
            Drawable image = null;
            // The applied theme is stored as JSON with themeId and bgImagePath keys.
            String themeJson = AppSettings.getLockScreenThemeJson(getContext());
            if (!Check.isEmpty(themeJson)) {
                try {
                    JSONObject theme = new JSONObject(themeJson);
                    // getString throws JSONException for a missing key; that is caught here and
                    // leads to the default background.
                    image = LockThemeManager.loadThemeImage(theme.getString("themeId"), theme.getString("bgImagePath"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (image != null) {
                setBackground(image);
            } else {
                setBackgroundResource(R.drawable.shape_default_lock_screen);
            }
        }

        /**
         * Shows the native ad of the swipe screen.
         */
        public void show() {
            // Each call asks AdManager to load into the same container with the placement
            // "swipe_screen_native".
            AdManager.getInstance(getContext()).loadNativeAd(adContainer,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), "swipe_screen_native");
        }
    }
}
