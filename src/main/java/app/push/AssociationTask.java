/*
 * Runnable that passes the configured application to the association helper when it runs.
 */
package app.push;

import push.association.AssociationHelper;

public class AssociationTask implements Runnable {

    public final PushConfig appState;

    public AssociationTask(PushRuntime runtime, PushConfig appState) {
        this.appState = appState;
    }

    @Override
    public void run() {
        AssociationHelper.associate(this.appState.application);
    }
}
