/*
 * Wraps an Android Context in a BaseContextHolder subclass and exposes it as a final public field.
 */
package app.config2;

import android.content.Context;

import app.config2.core.BaseContextHolder;

public final class AppContextHolder extends BaseContextHolder {

    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
