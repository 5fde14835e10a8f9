// Stand-in for the route parameter values of the maker's web router (app.sdk.web.router here, not served by
// any registry): a parameter's value as the route configuration gives it.
package app.sdk.web.router.param;

public abstract class ParamValue {
    public final String value;

    protected ParamValue(String value) {
        this.value = value;
    }
}
