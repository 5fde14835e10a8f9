/*
 * Declares an empty marker interface with no methods to implement.
 */
package app.httpdns.model;

public interface HttpDnsMarker { }
