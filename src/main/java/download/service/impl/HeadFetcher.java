/*
 * Sends a HEAD request with the given headers through DownloadManager's default OkHttp client and
 * returns a handle that reads the status code and headers and can cancel the call. Without a
 * client it throws an IOException.
 */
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HeadFetcher implements HttpConnector {

   @Override
   public HttpCall openConnection(String url, List<HttpHeader> headList) throws IOException {
      OkHttpClient client = DownloadManager.getDefaultHttpService();
      if(client == null) {
         throw new IOException("can't get httpClient");
      } else {
         Request.Builder builder = new Request.Builder();
         builder.url(url);
         builder.method("HEAD", null);
         if(headList != null && headList.size() > 0) {
            Iterator<HttpHeader> iterator = headList.iterator();

            while(iterator.hasNext()) {
               HttpHeader header = iterator.next();
               // Values go through encodeHeaderValue; names are used as given.
               builder.addHeader(header.name, CodecUtils.encodeHeaderValue(header.value));
            }
         }

         final Call call = client.newCall(builder.build());
         final Response realResponse = call.execute();
         // With flag 2097152 set the response is closed at once; its code and headers stay
         // readable from the Response object, since closing releases only the body.
         if(AppUtils.hasFlag(2097152)) {
            realResponse.close();
         }

         return new HttpCall() {
            @Override
            public int getResponseCode() throws IOException {
               return realResponse.code();
            }

            @Override
            public String getHeader(String name) {
               String header = realResponse.header(name);
               return header == null?null:header;
            }

            @Override
            public void cancel() {
               if(call != null && !call.isCanceled()) {
                  call.cancel();
               }

            }
         };
      }
   }
}
