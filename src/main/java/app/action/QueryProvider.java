package app.action;

import app.message.ActionResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the items (e.g. log file paths) of a time range for an upload action, and tells how the
 * last fetch went.
 */
public interface QueryProvider {
    /**
     * The items between start and end (ms); params carries the action's extra arguments.
     */
    List<String> queryItems(long start, long end, JSONObject params);

    /**
     * The outcome of the last queryItems.
     */
    ActionResult getResult();
}
