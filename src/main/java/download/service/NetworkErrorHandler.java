/*
 * A contract for network-error policy: whether to retry, an int code for a throwable, the HTTP
 * client and connector to use, and building the download exception from a throwable and a message.
 */
package download.service;

import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;

import app.network.HttpClient;
import app.network.HttpConnector;

public interface NetworkErrorHandler {
    boolean shouldRetry();

    /**
     * 返回自定义 error code
     */
    int getErrorCode2(Throwable e);

    HttpClient getHttpClient();

    DownloadMelveRenException createNetException(Throwable e, String errorMessage);

    HttpConnector getResponseHandler();

    /**
     * A do-nothing default: it never retries, maps every throwable to -1 and returns null for the
     * client, the connector and the exception.
     */
    class NoOpNetworkErrorHandler implements NetworkErrorHandler {
        @Override
        public boolean shouldRetry() {
            return false;
        }

        @Override
        public int getErrorCode2(Throwable e) {
            return -1;
        }

        @Override
        public HttpClient getHttpClient() {
            return null;
        }

        @Override
        public DownloadMelveRenException createNetException(Throwable e, String errorMessage) {
            return null;
        }

        @Override
        public HttpConnector getResponseHandler() {
            return null;
        }
    }
}
