/*
 * ImageView2 subclass whose onDraw draws the drawable in its own bounds, clipped only by clipPath;
 * unlike the parent it applies neither imageMatrix nor the contentRect clip.
 */
package ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zenlafen.tasm.base.TraceEvent;

public class FilterImageView extends ImageView2 {

    public static final int DEFAULT_FILTER = Color.TRANSPARENT;

    public FilterImageView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TraceEvent.OooO00o(0, "UIFilterImageView.onDraw");

        // Restoring to this count keeps the clip from leaking into later drawing on the shared
        // canvas.
        int save = canvas.save();

        if(null != clipPath) {
            canvas.clipPath(clipPath);
        }

        if (drawable != null) {
            drawable.draw(canvas);
        }

        canvas.restoreToCount(save);

        TraceEvent.OooO0OO(0, "UIFilterImageView.onDraw");

    }

}
