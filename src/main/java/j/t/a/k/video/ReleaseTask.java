/*
 * Resets the owning record fragment's scrolling text view and clears its prompt to an empty
 * string.
 */
package j.t.a.k.video;

public class ReleaseTask implements Runnable {
    public final VideoRecordFragment owner;

    public ReleaseTask(VideoRecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollTextView.reset();
        owner.showPrompt("");
    }
}
