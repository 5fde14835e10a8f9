package vendor.core.gaia.setting.model;

/**
 * The "gaia_switch" settings, parsed from their JSON with Gson; no switch is read by the app yet.
 */
public class GaiaSettingsModel {
}
