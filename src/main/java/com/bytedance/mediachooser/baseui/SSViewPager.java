package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The chooser's tab pager. */
public class SSViewPager extends ViewPager {
    public SSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
