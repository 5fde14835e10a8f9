/*
 * Declares no methods; implementing types are marked by it alone.
 */
package j.g.x0.a.b.a.listener;

public interface Tag {
}
