package app.device.login;

/**
 * What a login permission check is asked about.
 */
public class LoginCheckParam {
}
