/*
 * Marker-typed task whose constructor takes a bind callback and a platform name but stores
 * neither.
 */
package login;

public class AuthTask implements AuthMarker {
    public AuthTask(AccountBindBase.BindCallback callback, String platform) {
    }
}
