/*
 * Abstract response type that adds nothing to BaseResponse's defaults.
 */
package app.network;

public abstract class ExtendedResponse extends BaseResponse {
}
