package app.ug.share.sdk.lib.api.listener;

/**
 * What a token parse is started with and hands its result to (app.token.TokenContext): the parse
 * callbacks cast it to the concrete type they expect.
 */
public interface ClickContainer {
}
