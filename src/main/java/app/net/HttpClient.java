/*
 * Network contract: a JSON POST returning an HttpResponse2, and a file download reporting through
 * a listener.
 */
package app.net;

import app.gecko.download.listener.DownloadListener2;

public interface HttpClient {
  HttpResponse2 doPost(String url, String jsonObjectStr) throws Exception;
  void downloadFile(final String url, final long enabilFlags, final DownloadListener2 downloadListener) throws Exception;

}
