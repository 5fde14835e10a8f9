/*
 * Holds three strings, stored in argument order, for type code 15; unlike most holders here it has
 * no UserInfo2 slot.
 */
package passport.api.params;

public class CodeParams extends BaseParams {
    public String first;
    public String second;
    public String third;

    public CodeParams(String context, String userId, String title) {
        super(15);
        this.first = context;
        this.second = userId;
        this.third = title;
    }
}
