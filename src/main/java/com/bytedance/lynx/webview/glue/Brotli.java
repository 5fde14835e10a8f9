/*
 * Exposes native Brotli decompression of a file or of an asset. decompress wraps the private file
 * variant, and any Throwable it throws is logged and turned into a false result.
 */
package com.bytedance.lynx.webview.glue;

import android.content.res.AssetManager;

import androidx.annotation.Keep;

import app.net.probe.WebViewLogger;

@Keep
public class Brotli {
    @Keep
    private static native boolean decompressFile(String path, String outfile);

    @Keep
    public static native boolean decompressAssetsFile(AssetManager assetManager, String filename, String outFile);

    public static boolean decompress(String path, String outfile) {
        try {
            return decompressFile(path, outfile);
        } catch (Throwable e) {
            WebViewLogger.logInfo(new StringBuilder("decompress error:").append(e.toString()).toString());
        }
        return false;
    }
}
