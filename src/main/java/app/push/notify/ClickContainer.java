package app.push.notify;

import android.content.Context;

/**
 * Push settings of a process that does not own them. As MainProcessSettingsProvider keeps no rows,
 * they are read and written in the SharedPreferences file of the given name, which the owning
 * process (the main one, or the ":smp" one when ownedBySmp) uses too.
 */
public class ClickContainer extends FriendListAdapter {
    public final String name;
    public final boolean ownedBySmp;

    public ClickContainer(Context context, String name) {
        this(context, name, false);
    }

    public ClickContainer(Context context, String name, boolean ownedBySmp) {
        super(context, name);
        this.name = name;
        this.ownedBySmp = ownedBySmp;
    }
}
