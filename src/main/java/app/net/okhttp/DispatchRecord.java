package app.net.okhttp;

/**
 * One redirect response of a call: its status code, the method of the request that got it and
 * the Location it pointed to ("" when it gave none).
 */
public class DispatchRecord {
    private int statusCode;
    private String method = "";
    private String location = "";

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "DispatchRecord{" + statusCode + " " + method + " -> " + location + "}";
    }
}
