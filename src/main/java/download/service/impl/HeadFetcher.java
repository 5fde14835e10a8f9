package download.service.impl;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import app.util.device.AppUtils;
import app.network.HttpCall;
import app.network.HttpConnector;
import download.service.DownloadManager;
import app.download.ipc.CodecUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import o.b0;
import o.d;
import o.w;
import o.y;

import okhttp3.Request;

/**
 * Sends a HEAD request through the default client and exposes only the status code and headers.
 */
public class HeadFetcher implements HttpConnector {

   @Override
   public HttpCall openConnection(String url, List<HttpHeader> headList) throws IOException {
      w client = DownloadManager.getDefaultHttpService();
      if(client == null) {
         throw new IOException("can't get httpClient");
      } else {
         Request.Builder builder = new Request.Builder();
         builder.OooO0o0(url);
         builder.OooO0Oo("HEAD", null);
         if(headList != null && headList.size() > 0) {
            Iterator<HttpHeader> iterator = headList.iterator();

            while(iterator.hasNext()) {
               HttpHeader header = iterator.next();
               // Header values are encoded before they are added.
               builder.OooO00o(header.OooO0oO, CodecUtils.encodeHeaderValue(header.OooO0oo));
            }
         }

         final d call = client.OooO00o(builder.OooO0O0());
         // The call runs synchronously, so the response has arrived when this returns.
         final b0 realResponse = ((y)call).OooO0OO();
         // Under flag 2097152 the response is closed at once. The code and headers are still read
         // from the closed response object.
         if(AppUtils.hasFlag(2097152)) {
            realResponse.close();
         }

         return new HttpCall() {
            @Override
            public int getResponseCode() throws IOException {
               return realResponse.OooO;
            }

            @Override
            public String getHeader(String name) {
               String header = realResponse.OooOO0o.OooO0O0(name);
               return header == null?null:header;
            }

            @Override
            public void cancel() {
               if(call != null && !((y)call).OooO0oo.OooO0o0) {
                  ((y)call).cancel();
               }

            }
         };
      }
   }
}
