/*
 * Receives a parsed model with its payload, optionally with a boolean flag.
 */
package app.net.model3;

public interface ModelListener<T extends BaseModel, R extends Payload> {

    void onSuccess(T newInfo, R payload);

    void onSuccessWithFlag(T nofNewInfo, R payload, boolean flag);

}
