/*
 * Runs the TokenChecker singleton's handleToken2 once, when the main message queue first goes
 * idle.
 */
package app.token.check;

import android.os.MessageQueue;

public class IdleInitHandler implements MessageQueue.IdleHandler
{
    public IdleInitHandler(ShareManager manager)
    {

    }

    public boolean queueIdle()
    {
        TokenChecker.InstanceHolder.instance.handleToken2();
        // Returning false tells MessageQueue to remove this handler after this single run.
        return false;
    }
}
