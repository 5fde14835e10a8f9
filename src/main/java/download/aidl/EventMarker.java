package download.aidl;

/**
 * Empty marker interface; it declares no methods at all.
 */
public interface EventMarker {
}
