/*
 * Runs a GET request through OkHttp and wraps the result as an ExtendedResponse. A pseudo-header
 * carrying an IP is kept out of the request, and when it is set the request goes through a client
 * whose DNS sends the URL's host to that IP. Such clients are built once per host and IP pair and
 * kept in clientCache, while every other case uses DownloadManager's default client. Gzip bodies
 * are decoded before the stream is handed out.
 */
package download.service.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import app.network.ExtendedResponse;
import app.network.HttpClient;
import app.network.HttpResponse2;
import download.service.DownloadManager;
import app.download.ipc.BoundedLinkedMap;
import app.download.ipc.CodecUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetFetcher implements HttpClient {

   /**
    * Keyed by host_ip; each read and each write is done under the map's own lock.
    */
   public final BoundedLinkedMap<String, OkHttpClient> clientCache = new BoundedLinkedMap<>(4, 8);

   @Override
   public HttpResponse2 execute(int x, String url, List<HttpHeader> headList) throws IOException {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      String ip = null;
      if(headList != null && headList.size() > 0) {
         Iterator<HttpHeader> headers = headList.iterator();

         while(headers.hasNext()) {
            HttpHeader header = headers.next();
            String name = header.name;
            // this header is not sent; its value is the IP the host is resolved to
            if(ip == null && "ss_d_request_host_ip_114".equals(name)) {
               ip = header.value;
            } else {
               // Only the first pseudo-header is taken out; any later one, and every other header,
               // is added with its value passed through encodeHeaderValue.
               builder.addHeader(name, CodecUtils.encodeHeaderValue(header.value));
            }
         }
      }

      OkHttpClient client = null;
      if(!TextUtils.isEmpty(ip)) {
         try {
            String host = Uri.parse(url).getHost();
            if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
               // For host h and ip i the key is h_i, so the same host pinned to another IP gets
               // its own client.
               String key = host + "_" + ip;
               synchronized(this.clientCache) {
                  client = this.clientCache.get(key);
               }

               if(client == null) {
                  OkHttpClient.Builder builder1 = DownloadManager.createHttpClientBuilder();
                  builder1.dns(new HostResolver(this, host, ip));
                  client = builder1.build();
                  synchronized(this.clientCache) {
                     this.clientCache.put(key, client);
                  }
               }
            } else {
               client = DownloadManager.getDefaultHttpService();
            }
         } catch (Throwable e) {
            client = DownloadManager.getDefaultHttpService();
         }
      } else {
         client = DownloadManager.getDefaultHttpService();
      }

      if(client == null) {
         throw new IOException("can\'t get httpClient");
      } else {
         final Call call = client.newCall(builder.build());
         // execute blocks until the response arrives; the status code is not checked, so error
         // responses are returned too.
         final Response response = call.execute();
         final ResponseBody body = response.body();
         if(body != null) {
            InputStream rawStream = body.byteStream();
            String encoding = response.header("Content-Encoding");

            InputStream wrapped = rawStream;
            if(!TextUtils.isEmpty(encoding)) {
               if("gzip".equalsIgnoreCase(encoding)) {
                  // The GZIPInputStream constructor reads the gzip header at once, so a bad header
                  // fails here and the body is closed before the error is passed on.
                  if(!(rawStream instanceof GZIPInputStream)) {
                     try {
                        wrapped = new GZIPInputStream(rawStream);
                     } catch (IOException e) {
                        body.close();
                        throw e;
                     }
                  }
               }
            }

            final InputStream stream = wrapped;
            return new ExtendedResponse() {

               @Override
               public void cancel() {
                  if(call != null && !call.isCanceled()) {
                     call.cancel();
                  }

               }

               @Override
               public void close() {
                  // Closing releases the body and then cancels the call if it is not already
                  // cancelled.
                  try {
                        if(body != null) {
                           body.close();
                        }

                        if(call != null && !call.isCanceled()) {
                           call.cancel();
                           return;
                        }
                  } catch (Throwable e) {
                        ;
                  }

               }

               @Override
               public String getContentEncoding() {
                  // Empty in every case, including a gzip response whose stream is already
                  // decoded.
                  return "";
               }

               @Override
               public int getResponseCode() throws IOException {
                  return response.code();
               }

               @Override
               public String getHeader(String name) {
                  String header = response.header(name);
                  return header == null?null:header;
               }

               @Override
               public InputStream getInputStream() throws IOException {
                  return stream;
               }
            };
         } else {
            // A response without a body gives null, not an exception.
            return null;
         }
      }
   }

}
