/*
 * Runnable that passes its stored body to requestStrategy on its stored requester. RetryTask posts
 * it with a ten-second delay.
 */
package app.request;

public class DelayedSend implements Runnable {
    public final StrategyRequester mRequester;
    public final String mBody;

    public DelayedSend(StrategyRequester mRequester, String body) {
        this.mRequester = mRequester;
        this.mBody = body;
    }

    @Override
    public void run() {
        this.mRequester.requestStrategy(this.mBody);
    }


}
