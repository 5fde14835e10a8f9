/*
 * Reads the display's real size, stores the width and height in static fields of
 * l.b0.r.b.p0.m.k1.c, and returns them as "width*height".
 */
package privacy.provider;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenSizeProvider extends ms.bd.c.b.a {
    @Override
    public Object OooO0O0(int what, long key, String defaultValue, Object manager) throws Throwable {
        Context context = ms.bd.c.a.OooO0O0.OooO00o;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // includes window decorations (statusbar bar/menu bar)
            Point point = new Point();
            display.getRealSize(point);
            l.b0.r.b.p0.m.k1.c.OooO0Oo = point.x;
            l.b0.r.b.p0.m.k1.c.OooO0o0 = point.y;
        } catch (Throwable ignore) {
        }
        // If reading the size failed, the previously stored static values are formatted instead;
        // for example, 1080 and 2400 give "1080*2400".
        return String.format("%s*%s", l.b0.r.b.p0.m.k1.c.OooO0Oo
                , l.b0.r.b.p0.m.k1.c.OooO0o0);
    }
}
