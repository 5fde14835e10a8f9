/*
 * A Runnable that asks the owning registrar's PushController to reconnect, using the enabled flag
 * fixed at construction.
 */
package app.push;

public class ReconnectTask implements Runnable {

  public final PushRegistrar owner;
  public final boolean enabled;

  public ReconnectTask(PushRegistrar owner, boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    owner.pushController.reconnect(enabled);
  }
}
