/*
 * Shared list of live activities, oldest first; the last is the newest.
 */
package app.share.util2;

import android.app.Activity;

import java.util.LinkedList;

public final class ActivityStack {
    public static LinkedList<Activity> activities = new LinkedList<>();
}
