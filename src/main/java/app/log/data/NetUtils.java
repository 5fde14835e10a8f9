package app.log.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;

import app.log.AppInfo2;
import app.net.concurrent.RequestIOException;

/**
 * Network helpers of the log and device-register code: network state, id validity, and the
 * mapping of a download network failure to a BaseException.
 */
public class NetUtils {
    /** The app info the host set through DeviceFacade.setTweaks. */
    public static volatile AppInfo2 appInfo;

    /** Error code of a download network failure with no more specific code. */
    public static final int ERROR_NETWORK = 1023;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Always throws: a BaseException as it is, a failure of the app's network stack as a
     * DownloadMelveRenException carrying its status code and request log, and anything else as a
     * BaseException with ERROR_NETWORK. extraMessage, when not empty, is put before the message.
     */
    public static void parseException(Throwable e, String extraMessage) throws BaseException {
        if (e instanceof BaseException) {
            throw (BaseException) e;
        }
        String prefix = TextUtils.isEmpty(extraMessage) ? "" : extraMessage + " ";
        String message = prefix + (e == null ? "null" : e.toString());
        if (e instanceof RequestIOException) {
            RequestIOException requestException = (RequestIOException) e;
            int status = requestException.getStatusCode();
            throw new DownloadMelveRenException(status > 0 ? status : ERROR_NETWORK, message)
                    .setRequestLog(requestException.getRequestLog());
        }
        throw new BaseException(ERROR_NETWORK, message);
    }

    /** Cuts message to at most maxLength characters; a null message stays null. */
    public static String truncateMessage(String message, int maxLength) {
        if (message == null || maxLength < 0 || message.length() <= maxLength) {
            return message;
        }
        return message.substring(0, maxLength);
    }

    /**
     * An id the server gave (device id, install id) is valid only when it is a positive decimal
     * number; null, empty, "0" and anything not numeric are invalid.
     */
    public static boolean isInvalidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return true;
            }
        }
        try {
            return Long.parseLong(id) <= 0L;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static boolean isInvalidDeviceId(String deviceId) {
        return isInvalidId(deviceId);
    }
}
