package download.service.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import app.network.ExtendedResponse;
import app.network.HttpClient;
import app.download.sdk.engine.core.network.HttpResponse;
import download.service.DownloadManager;
import app.download.ipc.BoundedLinkedMap;
import app.download.ipc.CodecUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import o.b0;
import o.d;
import o.d0;
import o.w;
import o.y;

import okhttp3.Request;

/**
 * Sends GET requests. When an IP header is present, a client that resolves the host to that IP is
 * reused per host and IP pair.
 */
public class GetFetcher implements HttpClient {

   /**
    * Shared across threads and guarded by its own lock.
    */
   public final BoundedLinkedMap<String, w> clientCache = new BoundedLinkedMap<>(4, 8);

   @Override
   public HttpResponse execute(int x, String url, List<HttpHeader> headList) throws IOException {
      Request.Builder builder = new Request.Builder();
      builder.OooO0o0(url);
      String ip = null;
      if(headList != null && headList.size() > 0) {
         Iterator<HttpHeader> headers = headList.iterator();

         while(headers.hasNext()) {
            HttpHeader header = headers.next();
            // Only the first ss_d_request_host_ip_114 header is taken as the IP. Any later one is
            // sent like an ordinary header.
            String name = header.OooO0oO;
            // this header is not sent; its value is the IP the host is resolved to
            if(ip == null && "ss_d_request_host_ip_114".equals(name)) {
               ip = header.OooO0oo;
            } else {
               builder.OooO00o(name, CodecUtils.encodeHeaderValue(header.OooO0oo));
            }
         }
      }

      w client = null;
      if(!TextUtils.isEmpty(ip)) {
         try {
            String host = Uri.parse(url).getHost();
            if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
               // Host a with IP b gives the key a_b.
               String key = host + "_" + ip;
               synchronized(this.clientCache) {
                  client = this.clientCache.get(key);
               }

               // The lookup and the insert take the lock separately, so concurrent misses can each
               // build a client.
               if(client == null) {
                  w.b builder1 = DownloadManager.createHttpClientBuilder();
                  builder1.OooOOoo = new HostResolver(this, host, ip);
                  client = new w(builder1);
                  synchronized(this.clientCache) {
                     this.clientCache.put(key, client);
                  }
               }
            } else {
               client = DownloadManager.getDefaultHttpService();
            }
         } catch (Throwable e) {
            // Any failure while building the pinned client falls back to the default client.
            client = DownloadManager.getDefaultHttpService();
         }
      } else {
         client = DownloadManager.getDefaultHttpService();
      }

      if(client == null) {
         throw new IOException("can\'t get httpClient");
      } else {
         final d call = client.OooO00o(builder.OooO0O0());
         // The call runs synchronously.
         final b0 response = ((y)call).OooO0OO();
         final d0 body = response.OooOOO0;
         // With no body, null is returned instead of a response.
         if(body != null) {
            InputStream rawStream = body.OooO00o();
            String encoding = response.OooOO0o.OooO0O0("Content-Encoding");

            InputStream wrapped = rawStream;
            if(!TextUtils.isEmpty(encoding)) {
               // Only gzip is unwrapped, and only when the stream is not already a
               // GZIPInputStream.
               if("gzip".equalsIgnoreCase(encoding)) {
                  if(!(rawStream instanceof GZIPInputStream)) {
                     wrapped = new GZIPInputStream(rawStream);
                  }
               }
            }

            final InputStream stream = wrapped;
            return new ExtendedResponse() {

               @Override
               public void cancel() {
                  if(call != null && !((y)call).OooO0oo.OooO0o0) {
                     ((y)call).cancel();
                  }

               }

               @Override
               public void close() {
                  // Closes the body, then cancels the call if needed. Errors are ignored.
                  try {
                        if(body != null) {
                           body.close();
                        }

                        if(call != null && !((y)call).OooO0oo.OooO0o0) {
                           ((y)call).cancel();
                           return;
                        }
                  } catch (Throwable e) {
                        ;
                  }

               }

               // Always empty, whatever the Content-Encoding header said.
               @Override
               public String getContentEncoding() {
                  return "";
               }

               @Override
               public int getResponseCode() throws IOException {
                  return response.OooO;
               }

               @Override
               public String getHeader(String name) {
                  String header = response.OooOO0o.OooO0O0(name);
                  return header == null?null:header;
               }

               @Override
               public InputStream getInputStream() throws IOException {
                  return stream;
               }
            };
         } else {
            return null;
         }
      }
   }

}
