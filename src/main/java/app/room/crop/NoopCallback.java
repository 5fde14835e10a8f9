package app.room.crop;

/**
 * A single shared instance that ignores its Boolean result.
 */
public final class NoopCallback implements g.a.g.a {
    public static final NoopCallback INSTANCE = new NoopCallback();

    @Override
    public final void OooO00o(Object obj) {
        // A non-null argument that is not a Boolean throws ClassCastException.
        Boolean bool = (Boolean) obj;
    }
}
