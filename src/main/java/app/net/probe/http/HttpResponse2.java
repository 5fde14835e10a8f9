/*
 * Carries a string status code and raw body, plus listener callbacks for success and failure.
 */
package app.net.probe.http;

public class HttpResponse2 {

    public String statusCode;

    public byte[] body;

    public interface Listener {

        void onSuccess(HttpResponse2 response);

        void onFailure(HttpResponse2 response);

    }

}
