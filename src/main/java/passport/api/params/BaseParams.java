/*
 * Supplies the fields shared by every params holder: a type code that subclasses set through the
 * one-argument constructor, plus slots for extra JSON and error details.
 */
package passport.api.params;

import org.json.JSONObject;

public abstract class BaseParams {
    public int type;
    public JSONObject extra;
    public String errorMsg;
    public int code;
    public String error;
    public String detail;

    public BaseParams() {
    }

    public BaseParams(int type) {
        this.type = type;
    }
}
