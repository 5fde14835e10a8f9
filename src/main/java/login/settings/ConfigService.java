package login.settings;

import org.json.JSONObject;

/**
 * The account SDK's settings as the server sent them: the login-info section ("login_info_config")
 * and the one-key login section ("onekey_login_config"), each null when there is none.
 */
public interface ConfigService {

    JSONObject getLoginInfoConfig();

    JSONObject getOnekeyLoginConfig();
}
