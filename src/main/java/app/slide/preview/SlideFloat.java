/*
 * Collapse target for a slid page. SlideAnimUtils asks canShowFloat first, reads the float's x and
 * y into a two-int array, and calls onSlideBegin just before scaling.
 */
package app.slide.preview;

import android.content.Context;

public interface SlideFloat {

    public boolean canShowFloat(Context context);

    public boolean onFloatAttached(SlideBackLayout layout);

    public void getFloatLocation(int[] outLocation);

    public boolean postFloat(Runnable runnable, boolean withAnimation);

    public void onSlideBegin();

    public boolean isFloatShowing();
}
