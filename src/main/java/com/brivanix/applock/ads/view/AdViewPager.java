/*
 * A ViewPager whose page transform can be switched to a card scaling effect. The two-argument
 * constructor lets it be inflated from XML.
 */
package com.brivanix.applock.ads.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.applock.util.CardPageTransformer;
import app.applock.util.CardViewProvider;

/**
 * Pager of the lock screen's ad and recommendation cards.
 */
public class AdViewPager extends ViewPager {

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the cards grow by this share while they scroll in; the adapter must be set first.
     */
    public void setPageScale(float scale) {
        // A new transformer on each call replaces the previous one. The cast requires the adapter
        // to implement CardViewProvider, and a missing adapter is handed over as null.
        CardPageTransformer transformer = new CardPageTransformer();
        transformer.attach(this, (CardViewProvider) getAdapter());
        transformer.setScaleAmount(scale);
        // false keeps the default drawing order of pages.
        setPageTransformer(false, transformer);
    }
}
