package app.room.crop;

import androidx.activity.result.ActivityResultCallback;

/**
 * A single shared instance that ignores its Boolean result.
 */
public final class NoopCallback implements ActivityResultCallback<Boolean> {
    public static final NoopCallback INSTANCE = new NoopCallback();

    @Override
    public final void onActivityResult(Boolean obj) {
        // The crop result is not needed: the room info refresh shows the new icon.
    }
}
