/*
 * Declares no members; it is the type of ExtensionHolder's host field.
 */
package ext.core;

public interface Hook {

}
