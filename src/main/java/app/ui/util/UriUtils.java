/*
 * Resolves a URI string to an absolute file path, or null when nothing resolves. Plain paths and
 * file URIs map straight to a File. For content URIs, document URIs, detected and read through
 * DocumentsContract by reflection, are split by authority; any other content URI is resolved by
 * querying its _data column. The four-argument getPathFromUri runs that column query for the
 * downloads and media branches.
 */
package app.ui.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.network.util.NetworkUtils;

import java.io.File;

public class UriUtils {
    public static String getPathFromUri(String str, Context context) {
        File file;
        Uri uri = Uri.parse(str);
        if (uri == null || uri.getScheme() == null || !uri.getScheme().equals("content")) {
            if (uri == null || uri.getScheme() == null || !uri.getScheme().equals("file")) {
                file = new File(str);
            } else {
                file = new File(uri.getPath());
            }
        } else {
            // Stays false when the reflective call throws or returns null, so such URIs take the
            // plain _data query branch.
            boolean z = false;
            try {
                Class c = Class.forName("android.provider.DocumentsContract");

                Object[] values = new Object[]{context, uri};
                z = (Boolean) NetworkUtils.invokeMethod(c, "isDocumentUri", new Class[]{Context.class, Uri.class}, values);
            } catch (Exception unused) {
            }
            if (z) {
                String path = null;
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // Ids look like "primary:DCIM/a.jpg", which gives the external storage
                    // directory plus "/DCIM/a.jpg"; other volume names leave path null.
                    String[] split = getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // The document id is parsed as a numeric row id and appended to the public
                    // downloads URI; a non-numeric id throws NumberFormatException to the caller.
                    path = getPathFromUri(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(getDocumentId(uri))), null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Ids look like "image:42": the type picks the MediaStore table and 42 is
                    // matched against _id.
                    String[] typeAndId = getDocumentId(uri).split(":");
                    String type = typeAndId[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // Other types, or an id without a colon, leave path null.
                    if (contentUri != null && typeAndId.length > 1) {
                        path = getPathFromUri(context, contentUri, "_id=?", new String[]{typeAndId[1]});
                    }
                }
                // A null or empty path from any branch yields null.
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                } else {
                    file = null;
                }
            } else {
                String[] strArr = {"_data"};
                Cursor query = context.getContentResolver().query(uri, strArr, null, null, null);
                if (query != null) {
                    int columnIndexOrThrow;
                    try {
                        // A provider without a _data column throws here; the cursor is closed
                        // before the exception goes on to the caller.
                        columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
                    } catch (IllegalArgumentException e) {
                        query.close();
                        throw e;
                    }
                    if (query.moveToFirst()) {
                        String string = query.getString(columnIndexOrThrow);
                        if (TextUtils.isEmpty(string)) {
                            query.close();
                            file = null;
                        } else {
                            File file2 = new File(string);
                            file = file2.exists() ? file2 : new File(Uri.parse(string).getLastPathSegment());
                            query.close();
                        }
                    } else {
                        query.close();
                        file = null;
                    }
                } else {
                    file = null;
                }
            }
        }
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * DocumentsContract.getDocumentId through reflection; an empty string when the call fails.
     */
    public static String getDocumentId(Uri uri) {
        try {
            Class<?> documentsContract = Class.forName("android.provider.DocumentsContract");
            // If the call returns null, null is passed on rather than the empty string.
            return (String) NetworkUtils.invokeMethod(documentsContract, "getDocumentId", new Class[]{Uri.class}, new Object[]{uri});
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The "_data" column of the first row the query gives, or null when there is no row.
     */
    public static String getPathFromUri(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        String[] projection = new String[]{"_data"};
        Cursor cursor = null;
        try {
            // Null selection and selectionArgs match every row; only the first row is read.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                path = cursor.getString(columnIndex);
            }
        } finally {
            // Runs on every path, including when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
