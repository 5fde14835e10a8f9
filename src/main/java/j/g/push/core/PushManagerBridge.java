/*
 * Token object the dispatcher creates and hands to listeners after a command result.
 */
package j.g.push.core;

import app.pushsdk.PushListener;

public class PushManagerBridge implements PushListener.Token {
   public PushManagerBridge(PushDispatcher pushDispatcher) {
   }
}
