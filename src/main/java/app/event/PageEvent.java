package app.event;

import org.json.JSONException;
import org.json.JSONObject;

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
     * Always equal to the event time.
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
        setTime(startTime);
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        this.startTime = this.time;
    }

    /**
     * True for the resume record, which has no duration yet.
     */
    public boolean isResume() {
        return durationMs == -1L;
    }

    @Override
    public String getType() {
        return "page";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("page_key", pageName);
        json.put("refer_page_key", referrer);
        json.put("duration", durationMs);
        json.put("is_back", coldStart);
    }

    @Override
    protected void readFields(JSONObject json) {
        pageName = json.optString("page_key", null);
        referrer = json.optString("refer_page_key", null);
        durationMs = json.optLong("duration");
        coldStart = json.optInt("is_back");
        startTime = time;
    }

    /**
     * A shallow copy; all fields are values or immutable strings.
     */
    @Override
    public Object clone() {
        return super.clone();
    }
}
