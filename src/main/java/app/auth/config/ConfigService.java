package app.auth.config;

import org.json.JSONObject;

/**
 * Supplies the one-key login settings, registered in login.registry.ServiceLocator: one section
 * per carrier ("cm_config", "ct_config", "cu_config") and "global_config", or null when there are
 * none.
 */
public interface ConfigService {
    JSONObject getConfig();
}
