package login.settings;

/**
 * Whether id-token sign-ins read the token from the platform's "id_token" entries; registered in
 * login.registry.ServiceLocator by whoever configures it.
 */
public interface IdTokenSettings {
    boolean isEnabled();
}
