/*
 * Class with a single constructor that takes a list of strings.
 */
package app.media.param;

import java.util.ArrayList;

public class StringListHolder {

    public StringListHolder(ArrayList<String> result) {
    }
}
