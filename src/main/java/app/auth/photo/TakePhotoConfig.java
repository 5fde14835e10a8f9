package app.auth.photo;

/**
 * Settings of the ID-card photo screen, set just before it is launched.
 */
public final class TakePhotoConfig {
    /** 1 when the user is to hold the card in hand ("hold" shot), 0 otherwise. */
    public static int holdMode;

    private TakePhotoConfig() {
    }
}
