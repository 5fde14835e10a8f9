/*
 * Stateless editor-action listener, shared through INSTANCE, that consumes every action without
 * acting on it.
 */
package app.room.create;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public static final SearchEditorActionListener INSTANCE = new SearchEditorActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int initialState = CreateRoomFragment.INITIAL_STATE;
        // Returning true reports the action as handled, so the TextView skips its default handling
        // for any action.
        return true;
    }
}
