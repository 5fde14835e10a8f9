package vendor.core.gaia.setting.model;

/**
 * The default source of the gaia settings; the default is the empty model.
 */
public class GaiaSettingsDefaultProvider {
}
