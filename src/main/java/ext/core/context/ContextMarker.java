/*
 * Declares no members; ExtendableContext implements it, and callers cast it back.
 */
package ext.core.context;

public interface ContextMarker {
}
