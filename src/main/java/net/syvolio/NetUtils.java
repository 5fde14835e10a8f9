package net.syvolio;

import app.net.boe.LruMemoryCache;
import app.hybrid.monitor.util.CommonUtils;
import app.network.util.NetworkUtils;
import net.jalvovia.client.Retrofit;
import net.jalvovia.client.intercept.Interceptor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Utility class for network-related operations including suffix matching,
 * stack trace formatting, and interceptor management for cached sessions.
 */
public class NetUtils {
    
    /**
     * Checks if a string ends with any of the suffixes in the given list.
     *
     * @param value The string to check
     * @param suffixes List of suffixes to check against
     * @return true if the string ends with any of the suffixes
     */
    public static boolean endsWithAny(String value, List<String> suffixes) {
        if (CommonUtils.isEmptyString(value) || NetworkUtils.isEmptyList(suffixes)){
            return false;
        }

        boolean flag = false;
        for(String item: suffixes){
            if(CommonUtils.isEmptyString(item)){
                continue;
            }
            
            // The comparison is case-sensitive, and the first matching suffix ends the search.
            if(value.endsWith(item)){
                return true;
            }
        }

        return flag;
    }
    
    /**
     * Converts a stack trace to string representation.
     * Includes cause and cause's cause stack traces.
     *
     * @param e The throwable to convert
     * @return String representation of the stack trace
     */
    public static String stackTraceToString(Throwable e) {
        String result = null;
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            // The causes are printed explicitly after the main trace, down to two levels.
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            if (cause != null) {
                cause.printStackTrace(printWriter);
                Throwable cause2 = cause.getCause();
                if (cause2 != null) {
                    cause2.printStackTrace(printWriter);
                }
            }

            result = stringWriter.toString();
        } catch (Throwable ex) {
        } finally{
            if(printWriter == null){
                return result;
            }
        }

        printWriter.close();
        return result;
    }
    
    /**
     * Splits comma-separated string and adds non-empty items to list.
     * Skips items that end with any string already in the list.
     *
     * @param data Comma-separated string data
     * @param list Target list to add items to
     */
    public static void addSplitItems(String data, List<String> list){
        if(CommonUtils.isEmptyString(data) || list == null){
            return;
        }

        // The suffix check runs against the list as it grows. With "a.com,x.a.com", "x.a.com" is
        // skipped because it ends with "a.com".
        String[] splits = data.split(",");
        for(String item: splits){
            if (CommonUtils.isEmptyString(item) || endsWithAny(item, list)) {
                continue;
            }
            
            // Items are tested untrimmed but stored trimmed. For example, " b.com" is stored as
            // "b.com".
            list.add(item.trim());
        }
    }
    
    /**
     * Adds an interceptor to all sessions in the cache that don't already contain it.
     *
     * @param sessionCache The session cache
     * @param interceptor The interceptor to add
     */
    public static void addInterceptorToSessions(LruMemoryCache<String, Retrofit> sessionCache
            , Interceptor interceptor){
        if(sessionCache == null){
            return;
        }

        // An empty cache returns early. The size is read under the cache's monitor.
        synchronized (sessionCache) {
            if (sessionCache.size <= 0) {
                return;
            }
        }
        
        Map<String, Retrofit> sessions = sessionCache.snapshot();
        Collection<Retrofit> values = sessions.values();
        // The map from snapshot() is locked while its sessions are visited. Changes go into each
        // session's own interceptors list.
        synchronized (sessions) {
            for (Retrofit session : values) {
                List<Interceptor> interceptors = session.interceptors;
                // Sessions that already contain the interceptor (by equals) are skipped, so
                // repeated calls do not add it twice.
                if (interceptors == null || interceptors.contains(interceptor)) {
                    continue;
                }
                
                interceptors.add(interceptor);
            }
        }
    }
    
    /**
     * Removes an interceptor from all sessions in the cache.
     *
     * @param sessionCache The session cache
     * @param interceptor The interceptor to remove
     */
    public static void removeInterceptorFromSessions(LruMemoryCache<String, Retrofit> sessionCache
            , Interceptor interceptor){
        if(sessionCache == null){
            return;
        }

        synchronized (sessionCache) {
            if (sessionCache.size <= 0) {
                return;
            }
        }
        
        Map<String, Retrofit> sessions = sessionCache.snapshot();
        Collection<Retrofit> values = sessions.values();
        synchronized (sessions) {
            for (Retrofit session : values) {
                List<Interceptor> interceptors = session.interceptors;
                if (interceptors == null) {
                    continue;
                }
                
                // Only the first equal element is removed from each session.
                interceptors.remove(interceptor);
            }
        }
    }
    
}
