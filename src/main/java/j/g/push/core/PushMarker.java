/*
 * Marker interface with no members; implementing it only tags a type.
 */
package j.g.push.core;

public interface PushMarker {
   //-------------------------------------------------------- Marker Interface
}
