package app.push;

import app.push.bridge.PushReceiver;

/**
 * The process's push engine (ConfigHolder.analytics): holds the push configuration once push
 * setup has run.
 */
public class PushEngine implements PushReceiver {
    public PushConfig config;
}
