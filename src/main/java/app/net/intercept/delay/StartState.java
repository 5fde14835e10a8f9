package app.net.intercept.delay;

/** The start state whose request delay config is in force; a process begins with a cold start. */
public final class StartState {
    public static volatile StartType current = StartType.ColdStart;

    private StartState() {
    }
}
