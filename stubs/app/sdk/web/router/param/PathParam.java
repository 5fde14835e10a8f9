// Stand-in for a route parameter of the maker's web router (app.sdk.web.router here, not served by any
// registry): a value taken from the route path.
package app.sdk.web.router.param;

public class PathParam extends ParamValue {
    public PathParam(String value) {
        super(value);
    }
}
