/*
 * Describes one push channel: its name, implementation class, manager and support.
 */
package j.g.push.core;

public interface PushProvider {
   String getName();

   String getClassName();

   PushManager2 getPushManager();

   boolean isSupport();
}
