package download.aidl;

/**
 * Single callback method, so a lambda can implement it.
 */
public interface ConnectionListener {
    void onConnected();
}
