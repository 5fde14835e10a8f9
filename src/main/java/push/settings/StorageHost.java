package push.settings;

/**
 * Has no members; SettingsFactory keeps at most one cached instance.
 */
public class StorageHost {
}
