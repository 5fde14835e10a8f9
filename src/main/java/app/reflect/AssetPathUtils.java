package app.reflect;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import app.broadcast.ContextHolder;

/**
 * Looks into the asset paths that an AssetManager holds and into activity themes, for the plugin
 * framework.
 */
public final class AssetPathUtils {

    /**
     * Whether the activity's theme has a translucent window. Unknown themes count as opaque.
     */
    public static boolean isTranslucentActivity(ActivityInfo info) {
        Context context = ContextHolder.context;
        if (info == null || context == null) {
            return false;
        }
        int themeRes = info.getThemeResource();
        if (themeRes == 0) {
            return false;
        }
        TypedArray array = null;
        try {
            Resources.Theme theme = context.getResources().newTheme();
            theme.applyStyle(themeRes, true);
            array = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            return array.getBoolean(0, false);
        } catch (Throwable t) {
            return false;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    /**
     * The number of asset paths (APKs and overlays) loaded into the manager, 0 when they can't be
     * read.
     */
    public static int getAssetPathCount(AssetManager assets) {
        Object[] paths = getApkAssets(assets);
        return paths == null ? 0 : paths.length;
    }

    /**
     * The loaded asset paths, one per line.
     */
    public static String describeAssetPaths(AssetManager assets) {
        Object[] paths = getApkAssets(assets);
        if (paths == null) {
            return "[]\n";
        }
        StringBuilder sb = new StringBuilder();
        for (Object path : paths) {
            sb.append(path).append('\n');
        }
        return sb.toString();
    }

    private static Object[] getApkAssets(AssetManager assets) {
        if (assets == null) {
            return null;
        }
        try {
            return (Object[]) MethodUtils.invokeMethod(assets, "getApkAssets");
        } catch (Throwable t) {
            return null;
        }
    }
}
