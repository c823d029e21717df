/*
 * Both constructors end in the two-argument one, so a pager built in code or inflated from XML
 * gets ZoomOutPageTransformer and draws its pages from last to first.
 */
package com.brivanix.applock.view.iamgeviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.applock.util.ZoomOutPageTransformer;

/**
 * The theme preview pager: pages change with ZoomOutPageTransformer.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new ZoomOutPageTransformer());
    }
}
