/*
 * Draws a TextView so that its text and a left or right compound drawable sit together in the
 * middle of the view. On each draw it measures the text, adds one drawable's width and the
 * drawable padding, and shifts the canvas by half the leftover width before the normal TextView
 * drawing runs.
 */
package com.bytedance.common.utility.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 使TextView在有compoundDrawable时可以在控件中居中
 * 引起的side effect:
 * 1. 有了compoundDrawable后gravity中的left end right start失效
 * 2. Drawable居中时可能跟文本重叠
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Drawable[] drawables = getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            Drawable leftDrawable = drawables[0];
            Drawable rightDrawable = drawables[2];
            if (leftDrawable != null || rightDrawable != null) {
                // The text is measured as one unbroken line, so the centering only fits
                // single-line text.
                float textWidth = getPaint().measureText(getText().toString());
                int paddingDis = getCompoundDrawablePadding();
                float allDrawWidth = 0;
                if (leftDrawable != null) {
                    // Only one side is counted, and the left drawable wins when both are set; top
                    // and bottom drawables never affect the shift.
                    allDrawWidth = textWidth + leftDrawable.getIntrinsicWidth() + paddingDis;
                } else {
                    allDrawWidth = textWidth + rightDrawable.getIntrinsicWidth() + paddingDis;
                }
                if (leftDrawable != null) {
                    setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    // With left gravity the block starts at x=0, so shifting by half the free
                    // space centers it: width 200, text 60, drawable 20, padding 10 gives 90 and a
                    // shift of 55.
                    float len = (getWidth() - allDrawWidth) / 2;
                    canvas.translate(len, 0);
                } else {
                    setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    // With right gravity the block ends at the right edge, so the shift is
                    // negative: the same numbers give (90 - 200) / 2 = -55.
                    float len = (allDrawWidth - getWidth()) / 2;
                    canvas.translate(len, 0);
                }
            }
        }
        super.onDraw(canvas);
    }
}
