/*
 * Parameter object with no fields; its constructor does nothing.
 */
package user.request;

public class EmptyParams {

  public EmptyParams() {

  }
}
