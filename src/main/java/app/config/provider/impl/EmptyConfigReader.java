/*
 * Holds the context and package name shared by readers that need them; it leaves the lookup to
 * subclasses.
 */
package app.config.provider.impl;

import android.content.Context;

public abstract class EmptyConfigReader implements ConfigReader {
    public final Context context;
    public final String packageName;

    public EmptyConfigReader(Context appContext, String packageName) {
        this.context = appContext;
        this.packageName = packageName;
    }
}
