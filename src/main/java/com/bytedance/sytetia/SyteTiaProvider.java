/*
 * ContentProvider that resolves its authority, builds content URIs under it, and on creation calls
 * SyteTia.sServiceFactory.get with the application. The authority is static state shared by all
 * instances: attachInfo takes it from the manifest entry, and initAuthority, reached from buildUri
 * or onCreate, fills it in if it is still empty and then builds uriMatcher and contentUri from it.
 * The data methods do nothing.
 */
package com.bytedance.sytetia;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.apm.util.ApmUtils;
import sytetia.SyteTia;
import app.check.MapConsumer;

public class SyteTiaProvider extends ContentProvider {
    public static UriMatcher uriMatcher;
    public static Uri contentUri;

    public static Context appContext;
    /**
     * attachInfo overwrites it with the manifest value, and initAuthority keeps any non-empty
     * value.
     */
    public static String authority;

    /**
     * Marks the process as main as early as construction; attachInfo repeats the call, and
     * failures here are swallowed.
     */
    public SyteTiaProvider() {
        try {
            ApmUtils.setMainProcess(true);
        } catch (Throwable th) {
        }
    }

    public static synchronized Uri buildUri(Context context, String path) {
        if (null == contentUri) {
            try {
                initAuthority(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return contentUri.buildUpon().appendPath(path).build();
    }

    /**
     * Keeps a non-empty authority as it is. Otherwise it takes the manifest provider whose class
     * name equals this class, and otherwise it uses the package name plus ".sytetia.provider".
     * With a null context and no authority set, it throws IllegalStateException. The matcher and
     * contentUri are rebuilt on every call.
     */
    public static void initAuthority(Context context) throws IllegalStateException {
        if (TextUtils.isEmpty(authority)) {
            String providerClassName = SyteTiaProvider.class.getName();
            authority = null;
            if (context != null) {
                boolean found = false;
                try {
                    if (!TextUtils.isEmpty(providerClassName)) {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), PackageManager.GET_PROVIDERS);
                        // A lookup failure, such as a null providers array, is printed and leads
                        // to the package-based fallback below.
                        for (ProviderInfo info : packageInfo.providers) {
                            if (providerClassName.equals(info.name)) {
                                authority = info.authority;
                                found = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fall back to the package-based authority when the provider is not declared
                if (!found) {
                    authority = CommonUtils.appendPackageName(context, new StringBuilder(),
                            ".sytetia.provider");
                }
            }
        }
        if (TextUtils.isEmpty(authority)) {
            throw new IllegalStateException(
                    "Must Set MultiProcessSharedProvider Authority");
        }
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 65536 is the code match returns for a URI with exactly two path segments under the
        // authority.
        uriMatcher.addURI(authority, "*/*", 65536);
        contentUri = Uri.parse("content://" + authority);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Runs before onCreate, so the manifest authority set here is the one initAuthority later
        // keeps.
        appContext = context;
        if (info != null) {
            authority = info.authority;
        }
        ApmUtils.setMainProcess(true);
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // attachInfo sets only the authority, so on first creation the matcher is still null and
        // is built here; if that throws, creation reports failure by returning false.
        if (uriMatcher == null) {
            try {
                initAuthority(this.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            Context context = this.getContext();
            Application application = null;
            // Uses the context directly when it is an Application, otherwise its application
            // context; a null context skips the factory call.
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                if (context != null) {
                    application = (Application) context.getApplicationContext();
                }
            }
            MapConsumer oaidObserver = SyteTia.sCallback;
            if (application != null) {
                // Any failure in this block is swallowed, so onCreate still returns true once the
                // authority is set up.
                SyteTia.sServiceFactory.get(application);
            }
        } catch (Throwable th) {
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // No data is served: query and insert return null, and update and delete report zero rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Built only from the static authority, so every uri gets the same type.
        return CommonUtils.appendTwoStrings(
                CommonUtils.newBuilderWithText("vnd.android.cursor.item/vnd."),
                authority, ".item");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
