package download.service.impl;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * Name lookup used by the pinned clients.
 */
public class HostResolver implements Dns {

   public final String host;
   public final String ip;

   /**
    * The fetcher argument is not kept.
    */
   public HostResolver(GetFetcher fetcher, String host, String ip) {
      this.host = host;
      this.ip = ip;
   }

   // Resolves the pinned host to the given IP; any other host goes to the default resolver.
   @Override
   public List<InetAddress> lookup(String hostname) throws UnknownHostException {
      // The name match is case-sensitive, so a host in different case goes to the default lookup.
      return TextUtils.equals(this.host, hostname)?Collections.singletonList(InetAddress.getByName(this.ip)):Dns.SYSTEM.lookup(hostname);
   }

}
