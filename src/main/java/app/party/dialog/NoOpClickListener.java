package app.party.dialog;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    /**
     * One shared stateless instance can serve every view.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
        // The click only reads this field and is otherwise ignored.
        int flag = RoomSelectDialog.DEFAULT_FLAGS;
    }
}
