/*
 * Holds one public string value set by the constructor.
 */
package user.request;

public class UidRequest {
  public String value;

  public UidRequest(String value) {
    this.value = value;
  }
}
