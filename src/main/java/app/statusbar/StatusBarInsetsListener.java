package app.statusbar;

import android.view.View;

import g.h.i.f0;
import g.h.i.m_2;
import g.h.i.s;

public class StatusBarInsetsListener implements m_2 {
    public final StatusBarTint host;

    public StatusBarInsetsListener(StatusBarTint host) {
        this.host = host;
    }

    @Override
    public f0 OooO00o(View v, f0 insets) {
        // In fullscreen with either of the first two values nonzero, all four are zeroed.
        boolean isFullscreen = (this.host.activity.getWindow().getAttributes().flags & 1024) != 0;
        boolean needCompat = insets.OooO0O0() != 0 || insets.OooO0OO() != 0;
        // Otherwise a copy is built with its second position set to 0.
        f0 modifiedInsets = isFullscreen && needCompat ? insets.OooO0oO(0, 0, 0, 0) : insets.OooO0oO(insets.OooO0O0(), 0, insets.OooO0OO(), insets.OooO00o());
        return s.OooOOOo(v, modifiedInsets);
    }
}
