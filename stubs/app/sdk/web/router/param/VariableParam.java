// Stand-in for a route parameter of the maker's web router (app.sdk.web.router here, not served by any
// registry): a value taken from a variable of the page.
package app.sdk.web.router.param;

public class VariableParam extends ParamValue {
    public VariableParam(String value) {
        super(value);
    }
}
