/*
 * Declares a callback that receives a resolved DnsResult.
 */
package app.httpdns.model;

public interface HttpDnsListener {
    void onResult(DnsResult result);
}
