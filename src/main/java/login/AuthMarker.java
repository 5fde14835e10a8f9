package login;

/**
 * Implemented by AuthTask; it declares nothing to implement.
 */
public interface AuthMarker {
	// marker interface, no methods
}
