/*
 * Holds one public string value set by the constructor.
 */
package user.request;

public class NameRequest {
  public String value;

  public NameRequest(String value) {
    this.value = value;
  }
}
