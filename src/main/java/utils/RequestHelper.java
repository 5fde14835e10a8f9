/*
 * Sends a form POST through the network API resolved for the URL's host. The URL is split into a
 * host, a path and a query map, and the caller's name-value list becomes the body. Common
 * parameters are then added, and, unless filterDisabled is set, listed device-id keys that the
 * caller did not supply are removed. It returns the response body, or null for an empty URL or
 * when the host has no API.
 */
package utils;

import android.util.Pair;

import app.hybrid.monitor.util.CommonUtils;
import app.net.intercept.NetInterceptor;
import app.net.intercept.url.UrlHelper;
import com.bytedance.ttnet.INetworkApi;
import net.syvolio.NetworkInterceptors;
import app.net2.NameValuePair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestHelper {

    /**
     * Keys checked after addCommonParams and kept only when the caller's own list carries them.
     */
    public static final String[] deviceIdKeys = new String[] {
            "mac_address",
            "oaid",
            "openudid",
            "uuid",
            "imei",
    };


    /**
     * When true, the device-id keys added by addCommonParams are sent as they are.
     */
    public static volatile boolean filterDisabled;

    public static String postRequest(int i, String fullUrl, List<NameValuePair> list) throws Exception {
       if( !CommonUtils.isEmptyString(fullUrl) ) {
           LinkedHashMap<String, List<String>> urlQueryMap = new LinkedHashMap<>();
           Pair<String, String> hostUrlPair = UrlHelper.splitUrl(fullUrl, urlQueryMap);
           // The query of fullUrl, one value a key (the last one), is sent to doPost as its
           // third argument.
           LinkedHashMap<String, String> resultLinkedHashMap = new LinkedHashMap<>();
           for (Map.Entry<String, List<String>> entry : urlQueryMap.entrySet()) {
               List<String> values = entry.getValue();
               if (values != null && !values.isEmpty()) {
                   // For ?a=1&a=2, the value kept for a is 2.
                   resultLinkedHashMap.put(entry.getKey(), values.get(values.size() - 1));
               }
           }
           String realHost = hostUrlPair.first;
           String url = hostUrlPair.second;
           INetworkApi networkApi = NetworkInterceptors.getServiceFor(realHost, INetworkApi.class);
           Map<String, String> postParams = new LinkedHashMap<>();
           // The list must not be null; for duplicate names the later pair wins.
           if (!list.isEmpty()) {
               for (NameValuePair pair : list) {
                   postParams.put(pair.name, pair.value);
               }
           }
           // Runs after the caller's pairs are in place, so the filter below can tell the caller's
           // keys from added ones.
           NetInterceptor.addCommonParams(postParams, true);
           if (!filterDisabled) {
               boolean containsKey;
               // drop device ids that the caller did not pass itself
               for (String key : deviceIdKeys) {
                   // For example, if the list has imei but not oaid and postParams holds both,
                   // imei stays and oaid is removed.
                   if (key != null && postParams.containsKey(key)) {
                       if (!list.isEmpty()) {
                           containsKey = false;
                           for (NameValuePair postRequestValuePair : list) {
                               if (key.equals(postRequestValuePair.name)) {
                                   containsKey = true;
                               }
                           }
                       } else {
                           containsKey = false;
                       }
                       if (!containsKey) {
                           postParams.remove(key);
                       }
                   }
               }
           }
           // The host's API is resolved before the body is built, but null is only checked here.
           // Exceptions from execute propagate through throws Exception.
           if (networkApi != null) {
               return networkApi.doPost(i, url, resultLinkedHashMap,
                       postParams, null, null).execute().body;
           }
       }
        return null;
    }
}
