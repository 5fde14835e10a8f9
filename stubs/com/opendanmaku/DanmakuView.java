// Stand-in for the OpenDanmaku view (com.opendanmaku.DanmakuView, a bullet-comment renderer bundled
// into the app in shrunk form, not served by any registry). A plain stand-in: it keeps the fields
// its callers touch (the play state OooOOOo and the list of items waiting to be drawn, OooOOO) but
// renders nothing.
package com.opendanmaku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class DanmakuView extends View {

    /** Play state set by callers: 1 showing, 2 hidden. */
    public int OooOOOo;

    /** Items waiting to be drawn; callers add to it while holding its lock. */
    public final List<Object> OooOOO = new LinkedList<>();

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
