package app.sdk.verify.service.request;

/**
 * A second-verification request: one whose page TwiceVerifyWebActivity shows in a 290 dp high window.
 */
public abstract class LoadCompleteCallback extends VerifyConfig {
}
