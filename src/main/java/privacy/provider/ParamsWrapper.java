/*
 * Extends c0 and keeps the given c0 as its delegate. The nested Builder passes appId, channel and
 * appVersion straight to the c0.a constructor.
 */
package privacy.provider;

import app.env.probe.c0;

public final class ParamsWrapper extends c0 {

    public final c0 delegate;

    public ParamsWrapper(c0 delegate, Builder builder) {
        this.delegate = delegate;
    }

    public static class Builder extends c0.a<Builder> {
        public Builder(String appId, String channel, int appVersion) {
            super(appId, channel, appVersion);
        }

    }

}
