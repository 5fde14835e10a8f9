package app.push.notification;

public enum PushStyle {
    NORMAL(1, "NORMAL"),
    SMALL_PICTURE(2, "SMALL_PICTURE");

    public final int styleIndex;
    public final String styleName;

    PushStyle(int styleIndex, String styleName) {
        this.styleIndex = styleIndex;
        this.styleName = styleName;
    }

    /**
     * Returns styleName rather than the constant name. The two currently match.
     */
    @Override
    public String toString() {
        return this.styleName;
    }
}
