package app.logging.sizechooser;

import java.util.List;

/**
 * The size choosers of one camera and the default one, filled in once.
 */
public class SizeChooserHolder {
    public boolean initialized;
    public List<DefaultSizeChooser> choosers;
    public DefaultSizeChooser defaultChooser;
}
