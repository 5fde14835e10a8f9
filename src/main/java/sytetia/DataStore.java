package sytetia;

/**
 * Storage the host may hand to the analytics SDK in place of its own.
 */
public interface DataStore {
}
