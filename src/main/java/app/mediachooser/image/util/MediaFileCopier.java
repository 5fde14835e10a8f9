package app.mediachooser.image.util;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.hybrid.monitor.util.CommonUtils;
import app.media.album.MediaContentUris;

/** Copies a gallery item, found by its media id, into the app's own files so it reads as a path. */
public class MediaFileCopier {
    public static final MediaFileCopier INSTANCE = new MediaFileCopier();

    /** The copy's path, or null when the item can't be read. */
    public String copyMediaFile(long id, String mimeType, boolean isVideo) {
        Context context = CommonUtils.getAppContext();
        Uri uri = ContentUris.withAppendedId(isVideo ? MediaContentUris.VIDEO_URI : MediaContentUris.IMAGE_URI, id);
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File dir = new File(context.getCacheDir(), "media_copy");
        File out = new File(dir, id + (ext == null ? "" : "." + ext));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
