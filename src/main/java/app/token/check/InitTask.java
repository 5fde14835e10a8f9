/*
 * Runnable that calls TokenChecker's handleToken2; its constructor argument is ignored.
 */
package app.token.check;

public class InitTask implements Runnable
{
    public InitTask(ShareManager outer)
    {

    }

    public void run()
    {
        TokenChecker.InstanceHolder.instance.handleToken2();
    }
}
