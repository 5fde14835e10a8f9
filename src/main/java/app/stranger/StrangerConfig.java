/*
 * Configuration type whose constructor takes a type and a stranger conversation.
 */
package app.stranger;

import app.im.model.Conversation;

public class StrangerConfig {

    public StrangerConfig(int type, Conversation stranger) {
    }
}
