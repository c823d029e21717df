/*
 * Supplies the pages of an ad pager, turning each AdItem into one card page. Type 0 items host a
 * native ad loaded through the AdManager singleton, and other types use the recommend layout, with
 * type 1 also getting an image loaded by Glide. setItems fills a cardViews list that runs parallel
 * to items. instantiateItem inflates and binds each page, then stores its CardView at the same
 * index so CardViewProvider users such as a page transformer can scale and lift it. The adLoaded
 * and recommendLoaded flags are shared between instantiateItem and the ad listener callbacks, and
 * they decide when an ad page is hidden.
 */
package app.applock.util;

import app.util.AdInfo;
import app.util.AdListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.ads.view.AdViewPager;
import com.brivanix.applock.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class AdCardAdapter extends PagerAdapter implements CardViewProvider {

    private List<AdItem> items;
    /**
     * Parallel to items: index i holds the CardView of page i once the pager has built it, and
     * null before that.
     */
    private List<CardView> cardViews;
    private ItemClickListener itemClickListener;
    /**
     * Set on every card as it is built and reported through getMaxCardElevation as the elevation
     * of a card in full focus.
     */
    private int maxCardElevation = 9;
    private AdViewPager pager;
    private Context mContext;
    /**
     * Shared by all ad pages of this adapter. Each flag becomes true when its placement fails, and
     * a page is hidden once both are true.
     */
    boolean adLoaded = false, recommendLoaded = false;

    public AdCardAdapter(AdViewPager pager, Context context) {
        this.pager = pager;
        items = new ArrayList<>();
        cardViews = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getMaxCardElevation() {
        return maxCardElevation;
    }

    public void setMaxCardElevation(int maxCardElevation) {
        this.maxCardElevation = maxCardElevation;
    }

    /**
     * Clears the lists and notifies first so the pager drops its old pages while the count is 0.
     * It then copies the new items and pads cardViews with one null per item, so that
     * cardViews.set in instantiateItem has a slot at every position.
     */
    public void setItems(List<AdItem> items) {
        this.items.clear();
        this.cardViews.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            cardViews.add(null);
        }
        notifyDataSetChanged();
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a page not yet instantiated and throws IndexOutOfBoundsException for a
        // position at or past getCount.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so an identity comparison
        // matches key to page.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = null;
        // Type 0 is the native-ad page; every other type uses the recommend layout and gets a
        // click listener.
        if(items.get(position).getType() == 0) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_view_item, container, false);
            // A new ad page clears both failure flags, so the hide check in onAdFailed starts
            // fresh for it.
            adLoaded = false;
            recommendLoaded = false;
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_recommend_view_item, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The item is looked up by the captured position at click time, so the
                        // listener gets whatever item sits at that index then.
                        itemClickListener.onItemClick(items.get(position), position);
                    }
                }
            });
        }
        // Both layouts must contain a CardView with id cardView; otherwise the lookup below yields
        // null and setMaxCardElevation throws.
        container.addView(view);
        bindItem(items.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        cardView.setMaxCardElevation(maxCardElevation);
        // The slot exists because setItems padded cardViews; recording the card here lets the
        // transformer scale it during scrolls.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its CardView stays in cardViews until setItems clears the list.
        container.removeView((View) object);
    }

    /**
     * Fills a freshly inflated page by item type; pages of types other than 0 and 1 are left
     * exactly as inflated.
     */
    private void bindItem(final AdItem item, final View view) {
        switch (item.getType()) {
            case 1:
                ImageView imageView = (ImageView) view.findViewById(R.id.item_iv);
                if (imageView != null) {
                    // Recommended apps that are already installed are hidden
                    if (StringUtils.isAppInstalled(view.getContext(), item.getPackageName())) {
                        view.setVisibility(View.GONE);
                    } else {
                        // Both listener callbacks return false so Glide keeps its default
                        // handling; a failed load hides the whole page instead of showing an empty
                        // card.
                        Glide.with(mContext).load(item.getImageUrl())
                                .asBitmap()
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        view.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(imageView);
                    }
                }
                break;
            case 0:
                // The singleton is built on the application context; prepare runs before the
                // listener is set and the ad is requested.
                AdManager admobManager = AdManager.getInstance(AppLockerApplication.getAppContext());
                admobManager.prepare();
                FrameLayout flAdParent = (FrameLayout) view.findViewById(R.id.fl_ad);
                // The ad fills the frame's width, takes its own height and is pinned to the top.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP;
                AdManager.getInstance(AppLockerApplication.getAppContext()).setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo, int clickedPos) {
                        super.onAdLoaded(adInfo, clickedPos);
                        // Only clickedPos 0 is acted on; a successful type 12 load clears just
                        // recommendLoaded, so a later failure of that placement is needed before
                        // the page can hide.
                        switch (adInfo.getType()) {
                            case 2:
                            case 3:
                            case 6:
                            case 15:
                                switch (clickedPos) {
                                    case 0:
                                        adLoaded = false;
                                        break;
                                }
                                // these placements also reset the recommend flag
                            case 12:
                                switch (clickedPos) {
                                    case 0:
                                        recommendLoaded = false;
                                        break;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onAdFailed(AdInfo adInfo, int clickedPos, String message) {
                        super.onAdFailed(adInfo, clickedPos, message);
                        // The card is hidden once both placements have reported
                        switch (adInfo.getType()) {
                            case 2:
                            case 3:
                            case 6:
                            case 15:
                                switch (clickedPos) {
                                    case 0:
                                        // Example: a type 12 failure at position 0 sets
                                        // recommendLoaded, and a later type 3 failure at position
                                        // 0 sets adLoaded, finds recommendLoaded true and hides
                                        // the page.
                                        adLoaded = true;
                                        if (recommendLoaded) {
                                            view.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                                break;
                            case 12:
                                switch (clickedPos) {
                                    case 0:
                                        recommendLoaded = true;
                                        if (adLoaded) {
                                            view.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onAdClicked(AdInfo adInfo, int reason) {
                        super.onAdClicked(adInfo, reason);
                        // Only clicks of types 2, 3 and 12 with reason 0 are handled, and the
                        // click helper runs only when the package com.android.vending is
                        // installed.
                        switch (adInfo.getType()) {
                            case 2:
                            case 3:
                            case 12:
                                switch (reason) {
                                    case 0:
                                        if (StringUtils.isAppInstalled(AppLockerApplication.getAppContext(), "com.android.vending")) {
                                            AdClickHelper.handleAdClick(view.getContext());
                                        }
                                        break;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onAdShown(AdInfo adInfo, int clickedPos) {
                        super.onAdShown(adInfo, clickedPos);
                    }

                    @Override
                    public void onAdOpened(AdInfo adInfo, int clickedPos) {
                        super.onAdOpened(adInfo, clickedPos);
                        // Opening an ad of type 6, 12 or 15 at position 0 runs the click helper
                        // without the installed-package check that onAdClicked makes.
                        switch (adInfo.getType()) {
                            case 6:
                            case 12:
                            case 15:
                                switch (clickedPos) {
                                    case 0:
                                        AdClickHelper.handleAdClick(view.getContext());
                                        break;
                                }
                                break;
                        }
                    }
                });
                // The result of this request arrives through the listener just set, which is why
                // the listener is registered first.
                admobManager.loadNativeAd(flAdParent, layoutParams, "\u5e94\u7528\u9501native");
                // One second after binding, the horizontal scroll view glides to an x offset of 50
                // pixels.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((HorizontalScrollView)view.findViewById(R.id.hsv)).smoothScrollTo(50,0);
                    }
                }, 1000);
                // Both touch listeners return false, so no touch is consumed and the scroll views
                // keep their own handling.
                view.findViewById(R.id.hsv).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                view.findViewById(R.id.sv).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(AdItem item, int position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its place, so each
        // notifyDataSetChanged destroys and rebuilds every page, which also refills cardViews.
        return POSITION_NONE;
    }
}
