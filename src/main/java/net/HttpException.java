/*
 * Exception that carries a response code with its message; the shown callers pass 0 when the
 * failure comes before any response.
 */
package net;

public class HttpException extends Exception {

    /**响应码*/
    private int mResponseCode;

    public HttpException(int responseCode, String detailMessage) {
        super(detailMessage);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
