/*
 * A single static, mutable list of tag strings shared by the whole process.
 */
package apm.util.store;

import java.util.ArrayList;
import java.util.List;

public class TagList {

    public final static List<String> tags = new ArrayList<>();

}
