// Stand-in for the UI of a text element in the Lynx engine (com.zenlafen.tasm here; not served by
// any registry): it owns the AndroidText view and answers the element methods a template calls on
// it. No text is laid out here; the answers report the view as it stands.
package com.zenlafen.tasm.behavior.ui.text;

import android.content.Context;
import android.graphics.Rect;

import com.zenlafen.react.bridge.Callback;
import com.zenlafen.react.bridge.JavaOnlyMap;
import com.zenlafen.react.bridge.ReadableMap;
import com.zenlafen.tasm.behavior.LynxContext;
import com.zenlafen.tasm.behavior.ui.LynxUI;

public abstract class UIText extends LynxUI<AndroidText> {
    private AndroidText view;

    protected UIText(LynxContext context) {
        super(context);
    }

    /** Builds the view this UI draws into. */
    public abstract AndroidText createView(Context context);

    /** The UI's view, built on first use. */
    public AndroidText getView() {
        if (view == null) {
            view = createView(context);
        }
        return view;
    }

    /** Answers the UI's info: here its bounds, as boundingClientRect gives them. */
    public void requestUIInfo(ReadableMap params, Callback callback) {
        boundingClientRect(params, callback);
    }

    /** Answers 0 (success) and the view's bounds in px. */
    public void boundingClientRect(ReadableMap params, Callback callback) {
        AndroidText v = getView();
        JavaOnlyMap rect = new JavaOnlyMap();
        rect.putInt("left", v.getLeft());
        rect.putInt("top", v.getTop());
        rect.putInt("right", v.getRight());
        rect.putInt("bottom", v.getBottom());
        rect.putInt("width", v.getWidth());
        rect.putInt("height", v.getHeight());
        callback.invoke(0, rect);
    }

    /** Asks the view's parents to scroll the whole view on screen. */
    public void scrollIntoView(ReadableMap params) {
        AndroidText v = getView();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()));
    }
}
