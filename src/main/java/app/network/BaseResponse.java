/*
 * Gives HTTP responses a no-op content length setter and empty content type and encoding.
 */
package app.network;

public abstract class BaseResponse implements HttpResponse2 {
    public void setContentLength(long contentLength) {
    }

    public String getContentType() {
        return "";
    }

    public String getContentEncoding() {
        return "";
    }
}
