// Stand-in for the rounded column of the maker's Lynx container pop-ups (com.bytedance.sdk.ttlynx,
// not served by any registry): a LinearLayout clipped to rounded corners like RoundFrameLayout.
package com.bytedance.sdk.ttlynx.container.popup.round;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    private int radius;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in px; 0 or less leaves the corners square. */
    public void setRadius(int radius) {
        this.radius = radius;
        setClipToOutline(radius > 0);
        setOutlineProvider(radius > 0 ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), RoundLinearLayout.this.radius);
            }
        } : ViewOutlineProvider.BACKGROUND);
    }
}
