package app.logging.sizechooser;

/**
 * The chooser used when no other size chooser is set.
 */
public class DefaultSizeChooser {
}
