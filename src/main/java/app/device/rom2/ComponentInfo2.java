/*
 * Value object for a declared component: its name, process, permission and authorities, plus a
 * list of intent filters. Equality and hash compare all five fields with null checks, so two
 * components match only when every field matches. The filter lists must also hold equal filters in
 * the same order. The nested filter holds action and category lists; its data and mimetype slots
 * are fixed at null in hashing and printing.
 */
package app.device.rom2;

import java.util.ArrayList;
import java.util.List;

public class ComponentInfo2 {
  public String name;
  public String processName;
  public String permission;
  public String authorities;
  /**
   * Starts as an empty list, not null, so a fresh component equals only others whose filter lists
   * are also empty.
   */
  public List<ComponentIntentFilter> intentFilters = new ArrayList<>();

  public ComponentInfo2(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ComponentInfo2)) return false;
    ComponentInfo2 comparedObj = (ComponentInfo2) o;
    if (intentFilters != null ? !intentFilters.equals(comparedObj.intentFilters) : comparedObj.intentFilters != null)
      return false;
    if (name != null ? !name.equals(comparedObj.name) : comparedObj.name != null) return false;
    if (processName != null ? !processName.equals(comparedObj.processName) : comparedObj.processName != null)
      return false;
    if (permission != null ? !permission.equals(comparedObj.permission) : comparedObj.permission != null)
      return false;
    return authorities != null ? authorities.equals(comparedObj.authorities) : comparedObj.authorities == null;
  }

  @Override
  public int hashCode() {
    // Combines the same fields equals checks, so equal components hash alike. With empty filters
    // (list hash 1) and all strings null, the result is 1·31⁴ = 923521.
    int result = intentFilters != null ? intentFilters.hashCode() : 0;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (processName != null ? processName.hashCode() : 0);
    result = 31 * result + (permission != null ? permission.hashCode() : 0);
    result = 31 * result + (authorities != null ? authorities.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Component{");
    sb.append("name='").append(name).append('\'');
    sb.append(", intentFilter=").append(intentFilters);
    sb.append(", processName='").append(processName).append('\'');
    sb.append(", permission='").append(permission).append('\'');
    sb.append(", authorities='").append(authorities).append('\'');
    sb.append('}');
    return sb.toString();
  }

  public static class ComponentIntentFilter {

    public List<String> actions;

    public List<String> categories;

    /**
     * Leaves categories null rather than empty, so this filter is not equal to one built with an
     * empty category list.
     */
    public ComponentIntentFilter(List<String> actions) {
      this.actions = actions;
      this.categories = null;
    }

    public ComponentIntentFilter(List<String> actions, List<String> categories) {
      this.actions = actions;
      this.categories = categories;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ComponentIntentFilter)) return false;
      ComponentIntentFilter comparedObj = (ComponentIntentFilter) o;
      if (actions != null ? !actions.equals(comparedObj.actions) : comparedObj.actions != null)
        return false;
      if (categories != null ? !categories.equals(comparedObj.categories) : comparedObj.categories != null)
        return false;
      return true;
    }

    @Override
    public int hashCode() {
      // With both lists null the whole hash stays 0, because the later steps only multiply by 31.
      int result = actions != null ? actions.hashCode() : 0;
      result = 31 * result + (categories != null ? categories.hashCode() : 0);
      // the data and mimetype slots are never set, so they add nothing
      result = 31 * result;
      result = 31 * result;
      return result;
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("IntentFilter{");
      sb.append("actions=").append(actions);
      sb.append(", categories=").append(categories);
      // The casts pick one append overload for the bare null, which would not compile without
      // them; each slot prints as "null".
      sb.append(", data=").append((Object) null);
      sb.append(", mimetype=").append((String) null);
      sb.append('}');
      return sb.toString();
    }
  }
}
