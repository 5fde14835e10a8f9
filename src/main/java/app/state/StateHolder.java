package app.state;

/** A value with a current and an initial form, and a state code. */
public class StateHolder {
    public static final int DEFAULT_STATE = 0;

    public int state = DEFAULT_STATE;
    public Object initial;
    public Object current;

    public void setState(int state) {
        this.state = state;
    }
}
