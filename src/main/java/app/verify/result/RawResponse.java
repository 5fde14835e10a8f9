/*
 * Holds the unparsed reply body that ApiResponse later parses.
 */
package app.verify.result;

public class RawResponse {
    public String body;


    public RawResponse(String body) {
        this.body = body;
    }

}
