package app.event;

/**
 * A page view: the page shown, the page it was opened from, when it started and how long it was
 * shown. ActivityTracker emits one when a page resumes (durationMs -1, no end yet) and a copy
 * carrying the duration when it pauses.
 */
public class PageEvent extends BaseEvent implements Cloneable {
    /**
     * The activity class name, with ":" and an extra description appended when one is given.
     */
    public String pageName;

    /**
     * The page shown before this one; "" when there was none.
     */
    public String referrer;

    /**
     * When the page started (for the pause copy: when it ended), in wall-clock milliseconds.
     */
    public long startTime;

    /**
     * How long the page was shown, in milliseconds; -1 while it is still shown.
     */
    public long durationMs;

    /**
     * 0 for the first resume of an activity after it was created, 1 for a later resume.
     */
    public int coldStart;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * A shallow copy; all fields are values or immutable strings.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached: this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
