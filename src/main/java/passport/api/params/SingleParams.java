/*
 * Wraps one string under type code 11.
 */
package passport.api.params;

public class SingleParams extends BaseParams {
    public String first;

    public SingleParams(String action) {
        super(11);
        this.first = action;
    }
}
