package app.net.intercept.delay;

/** The app's start states that the request delay config is given per ("state" -1..3). */
public enum StartType {
    NormalStart, ColdStart, HotStart, WarmStart, WeakNet
}
