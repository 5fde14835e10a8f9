/*
 * Immutable name/value header pair with null-safe equality, a matching hash and a "name: value"
 * text form.
 */
package app.net.model;

public final class Header2 {  
  public final String name;  
  public final String value;  
  
  public Header2(String name, String value) { 
    this.name = name;
    this.value = value; 
  }
  
  @Override 
  public boolean equals(Object o) { if (this == o) return true; 
    if (o == null || getClass() != o.getClass()) return false; 
    
    Header2 header = (Header2) o; 
    // Name and value must both match, case-sensitively, and two nulls count as equal.
    if (name != null ? !name.equals(header.name) : header.name != null) return false; 
    if (value != null ? !value.equals(header.value) : header.value != null) return false; 
    
    return true; 
  } 
  
  @Override 
  public int hashCode() { 
    // Combines the fields as 31*h(name)+h(value) with null as 0, so equal headers hash alike.
    int result = name != null ? name.hashCode() : 0; 
    result = 31 * result + (value != null ? value.hashCode() : 0); 
    return result; 
  } 
  
  @Override 
  public String toString() { 
    // Nulls print as empty, so ("Accept", null) renders as "Accept: ".
    return new StringBuilder() 
      .append(name == null  ? "" : name) 
      .append(": ") 
      .append(value == null ? "" : value) 
      .toString(); 
  } 
}
