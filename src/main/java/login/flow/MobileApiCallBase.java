package login.flow;

/**
 * Callback of a mobile account call: told the call's response R, which carries the parameter
 * object P the server filled in.
 */
public abstract class MobileApiCallBase<R, P> extends ApiCallback<R> {
}
