/*
 * Ignores both constructor arguments and provides a NoopSink plus an empty header list, both of
 * which RequestSender takes over.
 */
package app.request;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class RequestConfig {
    public final RequestSink nullSink;
    public final List<Pair<String, String>> headers;

    public RequestConfig(RequestConfigBuilder builder, Object arg){
        this.nullSink = new NoopSink(null);
        this.headers = new ArrayList();

    }

    public static class RequestConfigBuilder {
    }

    public static class NoopSink implements RequestSink {
        public NoopSink() {
        }

        /**
         * Delegates to the no-arg constructor and ignores the argument.
         */
        public NoopSink(Object arg) {
            this();
        }
    }
}
