/*
 * A frame that stacks a full-size content view under a container of page dots, and recolours the
 * dots to mark the current page. The constructor adds the content view first, so the dot container
 * drawn after it sits on top. setSelectedPosition repaints whatever dot children already exist.
 * setIndicatorOrientation and setRtl only change how the dot container is laid out. No dots are
 * created here, so they must be added to dotContainer before any selection colour shows.
 */
package swiper.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenlafen.tasm.behavior.ui.swiper.XSwiperUI;

import app.cpu.LynxMiscUtils;

/**
 * 指示器UI的主要管理类，分为两部分：
 * 1 contentView 部分
 * 2 dotContainer 页码圆点
 */

public class SwiperIndicator extends FrameLayout {
    /**
     * Fills the whole frame and receives the RTL flag from setRtl.
     */
    public final IndicatorContent contentView;
    public final LinearLayout dotContainer;
    /**
     * Updated by setSelectedPosition and compared against each dot's child index.
     */
    public int currentPosition; // current position of the page;
    public int lastPosition;
    public int selectedColor = XSwiperUI.o0000ooO;
    public int normalColor = XSwiperUI.o000;
    public final int dotSize = (int) LynxMiscUtils.dpToPx(7.0F);

    public SwiperIndicator(Context context) {
        super(context, null);
        contentView = new IndicatorContent(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);

        dotContainer = new LinearLayout(context);

        // This call is what attaches dotContainer. Later calls only update its layout params,
        // because it already has a parent then.
        setIndicatorOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each call builds a new oval with no intrinsic size, so as a background it takes on the
     * bounds of the dot view it is set on.
     */
    public final GradientDrawable createDotDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }


    /**
     * The layout direction reverses the order of the dots in the container.
     */
    public void setRtl(boolean isRtl) {
        if (isRtl) {
            dotContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            dotContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        contentView.isRtl = isRtl;
    }

    /**
     * Only the child whose index equals pos gets the selected colour. With three dots and pos 1,
     * child 1 is selected and children 0 and 2 are normal. A pos outside 0..2 leaves all three
     * normal.
     */
    public void setSelectedPosition(int pos) {
        currentPosition = pos;
        for (int i = dotContainer.getChildCount() - 1; i > -1; --i) {
            View childAt = dotContainer.getChildAt(i);
            if (i == currentPosition) {
                childAt.setBackground(createDotDrawable(selectedColor));
            } else {
                childAt.setBackground(createDotDrawable(normalColor));
            }
        }
    }

    /**
     * Any orientation value other than VERTICAL gets the horizontal layout.
     */
    public final void setIndicatorOrientation(int orientation) {
        LayoutParams layoutParams;
        if (orientation == LinearLayout.VERTICAL) {
            dotContainer.setGravity(Gravity.CENTER_VERTICAL);
            dotContainer.setOrientation(LinearLayout.VERTICAL);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The column is as tall as the frame and is centred at the end edge.
            layoutParams.rightMargin = (int) LynxMiscUtils.dpToPx(10.0F);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            dotContainer.setGravity(Gravity.CENTER);
            // This gives a full-width row pinned to bottom centre, with a 10 dp margin below it.
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = (int) LynxMiscUtils.dpToPx(10.0F);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        // A view can have only one parent, so it is added once and after that only gets new layout
        // params.
        if (dotContainer.getParent() == null) {
            addView(dotContainer, layoutParams);
        } else {
            dotContainer.setLayoutParams(layoutParams);
        }
    }

}
