// Stand-in for the maker's TTWebView web-kernel SDK facade (com.bytedance.lynx.webview.TTWebSdk, not
// served by any registry): only the nested callback types, task kinds and helpers the app names.
// There is no web kernel behind it: isWebSdkInit() stays false until the host marks the SDK started.
package com.bytedance.lynx.webview;

public final class TTWebSdk {

    private static volatile boolean webSdkInit = false;

    private TTWebSdk() {
    }

    /** Whether the web SDK has been started in this process. */
    public static boolean isWebSdkInit() {
        return webSdkInit;
    }

    /** Marks the web SDK as started (done by the SDK's init). */
    public static void setWebSdkInit(boolean init) {
        webSdkInit = init;
    }

    /** Adblock result callback of the host. */
    public interface b {
        void onResult(Object result);
    }

    /** The host's task runner: runs the SDK's tasks on the host's threads. */
    public interface c {
        /** Runs task on the thread kind given. */
        void OooO0OO(Runnable task, l_2 kind);

        /** Runs task after delayMillis. */
        void OooO0O0(Runnable task, long delayMillis);

        /** Runs a task of the given kind (downloads). */
        void OooO00o(Runnable task, k_2 kind);
    }

    /** Kernel load listener of the host. */
    public interface d {
    }

    /** Fallback-to-system listener of the host. */
    public interface e_2 {
    }

    /** The host's downloader for kernel packages: downloads url into file, true on success. */
    public interface f_2 {
        boolean OooO00o(String url, String file, android.os.Bundle extra);
    }

    /** Called once the kernel's start has run. */
    public interface h_2 {
        void OooO00o();
    }

    /** Quick-app request handler of the host. */
    public interface i_2 {
        /** What the user chose for a quick-app request. */
        enum a {
            QUICK_APP_ACTION_PROCEED,
            QUICK_APP_ACTION_CANCEL,
            QUICK_APP_ACTION_COMPLAIN
        }
    }

    /** Task kinds with their own pool. */
    public enum k_2 {
        Download
    }

    /** Thread kinds of the task runner. */
    public enum l_2 {
        HandlerThread,
        IO,
        Normal,
        Single
    }

    /** Web engine state listener of the host. */
    public interface m_2 {
    }

    /** Progress and result of an on-demand kernel load. */
    public interface LoadListener {
        void onDownloadProgress(long downloadedBytes, long totalBytes);

        void onFail(int errorCode, String message);

        void onSuccess();
    }

    /** Text for a load failure code. */
    public static final class FailMessage {
        private FailMessage() {
        }

        public static String getMessage(int errorCode) {
            return "load failed, error code " + errorCode;
        }
    }
}
