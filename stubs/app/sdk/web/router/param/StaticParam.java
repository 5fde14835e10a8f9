// Stand-in for a route parameter of the maker's web router (app.sdk.web.router here, not served by any
// registry): a fixed value.
package app.sdk.web.router.param;

public class StaticParam extends ParamValue {
    public StaticParam(String value) {
        super(value);
    }
}
