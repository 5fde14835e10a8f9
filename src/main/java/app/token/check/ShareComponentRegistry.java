/*
 * Static registry of share components created by reflection. getLogger looks up the class name
 * registered for a ShareChannel in ChannelClassMap. It builds an instance through that class's
 * Context constructor, using the ShareManager singleton's context, and caches it per class name.
 * getUiConfig loads a fixed class once and keeps it; after a load failure it stops trying for the
 * rest of the process.
 */
package app.token.check;

import android.content.Context;
import android.text.TextUtils;

import j.g.x0.a.b.a.bridge.PermissionChecker;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import j.g.x0.a.b.a.d.ShareChannel;
import app.share.channel.ShareChannelProvider;
import app.share.config.ChannelClassMap;
import app.share.util2.Logger2;
import app.share.sdk.lib.main.api.bridge.ImageTokenConfig;
import share.api.bridge.ImageTokenShare;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class ShareComponentRegistry {

    /**
     * Keyed by implementation class name, not by channel, so channels mapped to the same class
     * share one instance.
     */
    public static final ConcurrentHashMap<String, ShareChannelProvider> loggerCache = new ConcurrentHashMap<>();
    public static boolean enabled = true;
    public static PermissionChecker eventListener;
    public static RecognizeTokenDialogFactory uiConfig;
    public static boolean uiConfigAvailable = true;
    public static boolean imageTokenEnabled = true;
    public static ImageTokenShare imageTokenShare;
    /** Cleared once loading the optional album token parser fails, so it is not tried again. */
    public static boolean imageTokenConfigAvailable = true;
    public static ImageTokenConfig imageTokenConfig;

    // Creates the channel class registered for the item type by reflection and caches it by class name.
    public static ShareChannelProvider getLogger(ShareChannel itemType) 
    {
        String loggerClassName = ChannelClassMap.classNames.get(itemType);
        if (TextUtils.isEmpty(loggerClassName))
        {
            return null;
        }

        // A cached instance is returned without touching reflection again.
        ShareChannelProvider logger = loggerCache.get(loggerClassName);
        if (logger != null) 
        {
            return logger;
        }

        try
        {
            Class<?> loggerMetaClass = Class.forName(loggerClassName);
            Constructor<?> constructor = loggerMetaClass.getConstructor(Context.class);

            logger = (ShareChannelProvider) constructor.newInstance(ShareManager.InstanceHolder.instance.context);
        }

        catch (Throwable e)
        {
            // On a missing class, missing constructor or constructor failure, logger stays null
            // and nothing is cached, so the next call for that channel tries the lookup again.
            Logger2.logError("Logger", e.toString());
        }

        if (logger != null)
        {
            loggerCache.put(loggerClassName, logger);
        }

        return logger;
    }

    public static RecognizeTokenDialogFactory getUiConfig() {
        // After one failed load this returns null at once, without retrying reflection.
        if (!uiConfigAvailable) {
            return null;
        } else if (uiConfig != null) {
            return uiConfig;
        } else {
            try {
                uiConfig = (RecognizeTokenDialogFactory) Class.forName("com.bytedance.ug.sdk.share.keep.impl.UIConfigImpl").newInstance();
            } catch (Throwable e) {
                // The failure is remembered, unlike in getLogger, so a class that is not there is
                // looked up only once.
                uiConfigAvailable = false;
            }

            return uiConfig;
        }
    }
}
