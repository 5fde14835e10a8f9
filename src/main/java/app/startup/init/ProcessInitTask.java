/*
 * Runnable that asks PluginManager to load the plugin registered for ProfileMarker when it runs,
 * passing the context and application captured at construction.
 */
package app.startup.init;

import android.app.Application;
import android.content.Context;

import app.core.locator.PluginManager;
import app.profile.base.ProfileMarker;

public final class ProcessInitTask implements Runnable {
    public final Context context;
    public final Application application;

    public ProcessInitTask(Context context, Application application) {
        this.context = context;
        this.application = application;
    }

    @Override
    public final void run() {
        PluginManager.loadPlugin(context, ProfileMarker.class, application);
    }
}
