/*
 * Implementers supply two strings through getDeviceId and getRegId; nothing else.
 */
package app.push.bridge;

public interface PushIdentity {
    String getDeviceId();
    
    String getRegId();
}
