package sytetia;

/**
 * Lets the host adjust the analytics header before it is sent.
 */
public interface HeaderCustomizer {
}
