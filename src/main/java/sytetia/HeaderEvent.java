package sytetia;

/**
 * Passed to listeners when the install header is updated.
 */
public class HeaderEvent {
}
