/*
 * Empty abstract root type that the native event info class extends.
 */
package j.g.a.f.event;

public abstract class BaseInfo2 {
}
