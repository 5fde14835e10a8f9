package login.flow;

/**
 * Told the answer of an account API call: the parsed response on success, or the response with
 * its error filled in and the error code on failure.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(T response, int error);
}
