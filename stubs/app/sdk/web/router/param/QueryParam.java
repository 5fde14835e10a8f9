// Stand-in for a route parameter of the maker's web router (app.sdk.web.router here, not served by any
// registry): a value taken from the query.
package app.sdk.web.router.param;

public class QueryParam extends ParamValue {
    public QueryParam(String value) {
        super(value);
    }
}
