/*
 * Lets callers read a UserInfo2 from any params holder that carries one, whatever its concrete
 * class.
 */
package passport.api.params;

import account.info.UserInfo2;

public interface UserInfoProvider {
    UserInfo2 getUserInfo();
}
