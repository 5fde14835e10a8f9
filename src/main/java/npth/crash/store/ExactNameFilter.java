/*
 * Accepts only entries whose name equals the given name exactly, case included.
 */
package npth.crash.store;

import java.io.File;
import java.io.FilenameFilter;

public final class ExactNameFilter implements FilenameFilter {
  public final String name;

  public ExactNameFilter(String name) {
    this.name = name;
  }

  @Override
  public boolean accept(File dir, String name) {
    return name.equals(this.name);
  }
}
