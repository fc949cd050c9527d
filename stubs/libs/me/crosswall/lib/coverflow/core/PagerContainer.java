/*
 * Stand-in for CoverFlow's PagerContainer (me.crosswall.lib.coverflow.core), which no registry serves:
 * a FrameLayout around the ViewPager it holds as its child, letting the neighbouring pages show.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout {

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public ViewPager getViewPager() {
        return (ViewPager) getChildAt(0);
    }
}
