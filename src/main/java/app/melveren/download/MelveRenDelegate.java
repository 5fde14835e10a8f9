/*
 * Implements NetworkErrorHandler by passing every call to a MelveRenExceptionHelper that the
 * constructor creates with this delegate as its owner. A DownloadClient built by that helper then
 * holds this delegate as its config.
 */
package app.melveren.download;

import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;

import app.network.HttpClient;
import app.network.HttpConnector;
import download.service.NetworkErrorHandler;

public class MelveRenDelegate implements NetworkErrorHandler {

    public MelveRenExceptionHelper helper;

    public MelveRenDelegate() {
        helper = new MelveRenExceptionHelper(this);
    }

    @Override
    public boolean shouldRetry() {
        return helper.shouldRetry();
    }

    @Override
    public int getErrorCode2(Throwable e1) {
        return helper.getErrorCode2(e1);
    }

    @Override
    public HttpClient getHttpClient() {
        return helper.getHttpClient();
    }

    @Override
    public DownloadMelveRenException createNetException(Throwable e, String requestLog) {
        return helper.createNetException(e, requestLog);
    }

    @Override
    public HttpConnector getResponseHandler() {
        return helper.getResponseHandler();
    }
}
