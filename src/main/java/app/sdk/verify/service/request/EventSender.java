package app.sdk.verify.service.request;

/**
 * A second-verification request: one whose page TwiceVerifyWebActivity shows in a 304 dp high window.
 */
public abstract class EventSender extends VerifyConfig {
}
