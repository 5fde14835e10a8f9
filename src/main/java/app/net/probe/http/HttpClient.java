/*
 * Declares the client type and its empty callback marker interface.
 */
package app.net.probe.http;

public interface HttpClient {

    public interface Callback2 {

    }

}
