/*
 * Declares no members; ExtendableContext holds its host and extensions as Listeners.
 */
package ext.core.context;

public interface Listener {
}
