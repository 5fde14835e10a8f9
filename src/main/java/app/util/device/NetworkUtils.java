/*
 * Collects network diagnostics for the device: resolved host addresses, gateways and DNS servers
 * of networks sharing the active network's type, the local IPv4 address, receive and transmit
 * throughput, a coarse connection-type label and the HTTP reachability of URLs. Every method is
 * static, and most catch their exceptions and return an empty list, a default string or false
 * instead of throwing. The throughput methods keep the previous sample in public static fields, so
 * each result depends on the call made before it. Interface listing, telephony lookups and URL
 * opening go through audit helpers that record or check the call before the platform API is
 * reached.
 */
package app.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.hook.PrivateApiLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;

import app.cpu.LynxMiscUtils;
import app.util.device.cloudmsg.config.AppConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {


    public static List<String> resolveHostAddresses(String host) {
        List<String> ipAddressList = new ArrayList<>();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            if (addresses != null && addresses.length > 0) {
                for (InetAddress inetAddress : addresses) {
                    ipAddressList.add(inetAddress.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            // An unresolvable host is logged here and ends with an empty list rather than an
            // exception.
            e.printStackTrace();
        }
        return ipAddressList;
    }



    /**
     * Previous receive sample, shared by all callers: a timestamp in epoch milliseconds and the
     * device-wide total in KB. Both start at zero, so the first reading measures against the epoch
     * and comes out near zero.
     */
    public static long lastRxTime = 0;
    public static long lastRxKb = 0;

    /**
     * Gives device-wide receive throughput since the previous call, using TrafficStats totals for
     * all interfaces rather than this app's uid. Example: the last sample was 4000 KB, now 5000
     * KB, 2000 ms later, so (5000 - 4000) * 1000 / 2000 gives "500 KB/s".
     */
    public static String getRxSpeed(Context context) {
        int uid=context.getApplicationInfo().uid;
        long bytes = TrafficStats.getTotalRxBytes();
        // The division runs before the UNSUPPORTED check, which is harmless because that branch
        // returns without using kb or touching the stored sample.
        long kb = bytes/1024;
        if (bytes == TrafficStats.UNSUPPORTED) {
            return "UNSUPPORTED";
        } else {
            long now = System.currentTimeMillis();
            // Math.max keeps the divisor at least 1, so two calls in the same millisecond divide
            // by 1 instead of by zero.
            long rx = (kb - lastRxKb) * 1000 / Math.max(1, now - lastRxTime);
            lastRxTime = now;
            lastRxKb = kb;
            return String.valueOf(rx) + " KB/s";
        }
    }

    /**
     * Gathers the gateway of each route on every network whose legacy type equals the active
     * network's type, so two Wi-Fi networks would both contribute.
     */
    public static List<String> getGatewayAddresses(Context context) {
        ArrayList<String> list=new ArrayList<>();
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            for(Network network : cm.getAllNetworks()){
                // If there is no active network, or a network has no info, the call throws here,
                // and the catch below returns whatever was gathered up to that point.
                if(cm.getNetworkInfo(network).getType()==activeNetworkInfo.getType()){
                    LinkProperties linkProperties = cm.getLinkProperties(network);
                    List<RouteInfo> routeInfoList = linkProperties.getRoutes();
                    for(RouteInfo routeInfo : routeInfoList){
                        InetAddress gatewayAddress = routeInfo.getGateway();
                        // Routes without a gateway, such as directly connected subnets, are
                        // skipped.
                        if(gatewayAddress!=null){
                            list.add(gatewayAddress.getHostAddress());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists the DNS servers of every network whose type matches the active network, in link order.
     * Duplicates across networks are kept, and failures follow the same catch path as the gateway
     * lookup.
     */
    public static List<String> getDnsAddresses(Context context) {
        ArrayList<String> list=new ArrayList<>();
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            for(Network network : cm.getAllNetworks()){
                if(cm.getNetworkInfo(network).getType()==activeNetworkInfo.getType()){
                    LinkProperties linkProperties = cm.getLinkProperties(network);
                    List<InetAddress> dnsList = linkProperties.getDnsServers();
                    for(InetAddress dnsAddress : dnsList){
                        list.add(dnsAddress.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Scans the network interfaces and returns an IPv4 address from eth0 or wlan0, or "none" when
     * none is found, when listing is refused or when a SocketException occurs.
     */
    public static String getLocalIpAddress() {
        String localIpAddress = "none";
        try {
            com.bytedance.knot.base.Context.createInstance(null, null, "com/monitor/cloudmessage/utils/NetworkUtils", "getNativeIp", "");
            // Audit hook: the call is recorded and interfaces are only listed when network access is allowed
            Enumeration<NetworkInterface> networkInterfaces;
            if (PrivateApiReportHelper.isAllowNetwork()) {
                PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", "",
                        "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                networkInterfaces = NetworkInterface.getNetworkInterfaces();
            } else {
                PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", Util.printTrack(false),
                        "PRIVATE_API_CALL");
                PrivateApiUtil.tryThrowExceptionOnLocalTest("getNetworkInterfaces");
                // The empty enumeration makes the loop below run zero times, so the result stays
                // "none".
                networkInterfaces = new PrivateApiLancet.EmptyNetworkInterfaces();
            }
            for (Enumeration<NetworkInterface> en = networkInterfaces;
                 en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                String interfaceName = networkInterface.getName();
                if (interfaceName == null) {
                    continue;
                }
                // Only these two names are compared, ignoring case. Interfaces such as cellular or
                // VPN ones are never read, even when they hold the only address.
                if (TextUtils.equals(interfaceName.toLowerCase(),"eth0")
                        || TextUtils.equals(interfaceName.toLowerCase(),"wlan0")) {
                    for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                         enumIpAddress.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        // Each non-loopback IPv4 match overwrites the earlier one, so the last
                        // match in enumeration order wins. For example, wlan0 listed after eth0
                        // replaces eth0's address.
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            localIpAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return localIpAddress;
    }


    /**
     * Previous transmit sample, kept apart from the receive fields so the two rates do not disturb
     * each other.
     */
    public static long lastTxTime = 0;
    public static long lastTxKb = 0;
    /**
     * Mirror of getRxSpeed for device-wide transmitted bytes. It uses the same KB-per-second
     * formula and the same zero-divisor guard, and the first call also reads near zero.
     */
    public static String getTxSpeed(Context context) {
        int uid=context.getApplicationInfo().uid;
        long bytes = TrafficStats.getTotalTxBytes();
        long kb = bytes/1024;
        if (bytes == TrafficStats.UNSUPPORTED) {
            return "UNSUPPORTED";
        } else {
            long now = System.currentTimeMillis();
            long tx = (kb - lastTxKb) * 1000 / Math.max(1, now - lastTxTime);
            lastTxTime = now;
            lastTxKb = kb;
            return String.valueOf(tx) + " KB/s";
        }
    }

    /**
     * Reduces the active connection to one of the labels "", "wifi", "2g", "3g", "4g" or "mobile".
     * It first picks a NetworkType2 value, then turns that value into text in the second switch.
     */
    public static String getNetworkTypeName(Context context){
        String networkTypeName="";
        NetworkType2 networkType;
        try{
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // An unavailable network counts as no network and maps to the empty label, not to
            // "mobile".
            if ((null == activeNetworkInfo) || (!activeNetworkInfo.isAvailable())) {
                networkType = NetworkType2.NONE;
            } else { //有网络
                int type = activeNetworkInfo.getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    networkType = NetworkType2.WIFI;
                } else { //移动网络大分类, 根据NetworkType细分
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                                null, "com/monitor/cloudmessage/utils/NetworkUtils", "getNetworkType", "");
                        int networkTypeIn;
                        // A present helper that does not need the original call supplies the
                        // subtype. Otherwise TelephonyManager is queried unless the PermissionUtil
                        // check is true.
                        if (NetworkTypeHelper.getInstance() != null && !NetworkTypeHelper.getInstance().needCallOrigin()) {
                            networkTypeIn = NetworkTypeHelper.getInstance().getNetworkType();
                        } else {
                            try {
                                if (!PermissionUtil.overMiuiV12()) {
                                    networkTypeIn = ((TelephonyManager) knotContext.targetObject).getNetworkType();
                                } else {
                                    // Zero equals TelephonyManager.NETWORK_TYPE_UNKNOWN, so it
                                    // reaches the default case and yields "mobile".
                                    networkTypeIn = 0;
                                }
                            } catch (Exception e) {
                                networkTypeIn = 0;
                            }
                        }
                        // Example: NETWORK_TYPE_LTE gives MOBILE_4G, which the second switch turns
                        // into "4g", and NETWORK_TYPE_HSPA gives "3g".
                        switch(networkTypeIn)  {
                            case TelephonyManager.NETWORK_TYPE_GPRS :
                            case TelephonyManager.NETWORK_TYPE_EDGE :
                            case TelephonyManager.NETWORK_TYPE_CDMA :
                            case TelephonyManager.NETWORK_TYPE_1xRTT :
                            case TelephonyManager.NETWORK_TYPE_IDEN :
                                networkType = NetworkType2.MOBILE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS :
                            case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                            case TelephonyManager.NETWORK_TYPE_EVDO_A :
                            case TelephonyManager.NETWORK_TYPE_HSDPA :
                            case TelephonyManager.NETWORK_TYPE_HSUPA :
                            case TelephonyManager.NETWORK_TYPE_HSPA :
                            case TelephonyManager.NETWORK_TYPE_EVDO_B :
                            case TelephonyManager.NETWORK_TYPE_EHRPD :
                            case TelephonyManager.NETWORK_TYPE_HSPAP :
                                networkType = NetworkType2.MOBILE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE :
                                networkType = NetworkType2.MOBILE_4G;
                                break;
                            // Any subtype not listed, NETWORK_TYPE_NR included, falls back to the
                            // plain "mobile" label.
                            default:
                                networkType = NetworkType2.MOBILE;
                                break;
                        }
                    } else {
                        networkType = NetworkType2.MOBILE;
                    }
                }
            }
        }catch (Throwable e){
            // Any failure while classifying, including a missing service, reports "mobile" rather
            // than "no network".
            networkType = NetworkType2.MOBILE;
        }
        try {
            // NONE and the default branch both give "", so a caller cannot tell "no network" apart
            // from an unmapped value.
            switch (networkType) {
                case NONE:
                    networkTypeName = "";
                    break;
                case MOBILE:
                    networkTypeName = "mobile";
                    break;
                case MOBILE_2G:
                    networkTypeName = "2g";
                    break;
                case MOBILE_3G:
                    networkTypeName = "3g";
                    break;
                case WIFI:
                    networkTypeName = "wifi";
                    break;
                case MOBILE_4G:
                    networkTypeName = "4g";
                    break;
                default:
                    networkTypeName = "";
                    break;
            }
        }catch (Exception e){
            networkTypeName="";
        }

        return networkTypeName;
    }


    /**
     * True only when there is an active network that is available and of Wi-Fi type. A null
     * network, another type or any exception leaves it false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if ((null != activeNetworkInfo) && activeNetworkInfo.isAvailable() && (ConnectivityManager.TYPE_WIFI == activeNetworkInfo.getType())) {
                isWifi = true;
            }
        }catch (Exception e){

        }

        return isWifi;
    }

    /**
     * Sends one GET to urlStr and stores the result in urlStatusMap, keyed by the URL string. On
     * success the value is an object with the status code and headers, and on failure it is the
     * exception message. Returns true only for HTTP 200.
     */
    public static boolean requestUrlStatus(String urlStr,JSONObject urlStatusMap) {
        boolean isSuccess=false;
        HttpURLConnection connection=null;
        try {
            JSONObject singleUrlStatusMap = new JSONObject();
            int code = -1;
            java.net.URL url = null;
            url = new java.net.URL(urlStr);
            // The connection is opened through openUrlConnection so its URL checks run first, and
            // the cast assumes an http or https URL.
            connection = (HttpURLConnection) openUrlConnection(com.bytedance.knot.base.Context.createInstance(url,null, "com/monitor/cloudmessage/utils/NetworkUtils", "testGet", ""));
            connection.setRequestMethod("GET");
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            String defaultValue = AppConstants.DEFAULT_VALUE;
            connection.setRequestProperty("Charset", "UTF-8");

            // getResponseCode is what actually connects and sends the request. A timeout after 30
            // s, or a refused connection, ends in the catch block.
            code = connection.getResponseCode();
            singleUrlStatusMap.put("statusCode",code);
            singleUrlStatusMap.put("header", LynxMiscUtils.mapToJsonObject(connection.getHeaderFields()));
            // A URL already present in urlStatusMap is overwritten, so repeated checks keep only
            // the latest result.
            urlStatusMap.put(urlStr,singleUrlStatusMap);
            // Redirects and other 2xx codes such as 204 still count as failures, although their
            // status is recorded.
            isSuccess=(code==200) ? true : false;

        } catch (Exception e) {
            try {
                e.printStackTrace();
                urlStatusMap.put(urlStr,e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }finally {
            // Disconnecting in finally releases the socket on every path. The connection stays
            // null when the URL was malformed.
            if(connection!=null){
                connection.disconnect();
            }

        }

        return isSuccess;
    }

    /**
     * Opens a connection for the URL held in context.targetObject. Before that, it may report the
     * URL when scheduling config enables the checks.
     */
    public static URLConnection openUrlConnection(com.bytedance.knot.base.Context context) throws IOException {
        BDAuditConfig config = SettingsUtil.getSchedulingConfig();
        // With no config, or with both flags at zero, the URL is opened without any check.
        if (config != null && (config.checkL0Params != 0 || config.checkSpecialHost != 0)) {
            try {
                URL url = (URL) context.targetObject;
                String host = url.getHost();
                String path = url.getPath();
                if (OkHttpAndWebViewLancet.isUrlContainsL0Param(url.toString())) {
                    OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_L0_PARAM_V2", host, path);
                }
                // The special-host list is filled from config once, and only when it is empty and
                // checkSpecialHost is exactly 1. It then stays shared through the static field.
                if (OkHttpAndWebViewLancet.specialHost.length == 0 && config.checkSpecialHost == 1) {
                    OkHttpAndWebViewLancet.specialHost = config.getSpecialHostList();
                }
                String[] specialHost = OkHttpAndWebViewLancet.specialHost;
                if (specialHost.length > 0) {
                    // Matching is by substring, and each matching entry reports separately, so one
                    // host can be reported more than once.
                    for (String item : specialHost) {
                        if (host != null && host.contains(item))
                            OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_PSTATP", host, path);
                    }
                }
            } catch (Exception e) {
                // Errors in the checks are only logged, so they never stop the connection from
                // being opened below.
                e.printStackTrace();
            }
        }
        // targetObject must be a URL. Any other type throws ClassCastException here, outside the
        // try.
        return ((URL) context.targetObject).openConnection();
    }


    /**
     * Connection categories chosen by getNetworkTypeName. Each one carries a fixed integer code
     * from 0 to 5.
     */
    public static enum NetworkType2 {
        NONE(0),
        MOBILE(1),
        MOBILE_2G(2),
        MOBILE_3G(3),
        WIFI(4),
        MOBILE_4G(5);

        /**
         * Exposed through getValue. The label mapping in getNetworkTypeName switches on the
         * constant itself, not on this number.
         */
        public final int nativeInt;

        public int getValue() {
            return this.nativeInt;
        }

        NetworkType2(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }
}
