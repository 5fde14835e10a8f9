/*
 * Carries the settings for one monitoring event: a service name, an integer status, three JSON
 * payloads (category, metric, extra log) and an upload-immediately flag. Callers get a Builder
 * from builder(), chain setters that each return the same Builder, and then call build(), which
 * copies every field into a new EventConfig that offers only getters.
 */
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public class EventConfig {
    private String serviceName;
    private int status;
    private JSONObject category;
    private JSONObject metric;
    private JSONObject extraLog;
    private boolean isUploadImmediate;

    /**
     * Copies the builder's field values, so later builder changes do not affect this instance; the
     * JSON objects themselves are shared by reference, not copied.
     */
    public EventConfig(Builder builder) {
        serviceName = builder.serviceName;
        category = builder.category;
        metric = builder.metric;
        extraLog = builder.extraLog;
        status = builder.status;
        isUploadImmediate = builder.isUploadImmediate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public JSONObject getCategory() {
        return category;
    }

    public JSONObject getExtraLog() {
        return extraLog;
    }

    public JSONObject getMetric() {
        return metric;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getStatus() {
        return status;
    }

    public boolean isUploadImmediate() {
        return isUploadImmediate;
    }

    /**
     * The public fields start at Java defaults (null, 0, false), so any setter left uncalled gives
     * those values in the built config.
     */
    public static final class Builder {
        public String serviceName;
        public int status;
        public JSONObject category;
        public JSONObject metric;
        public JSONObject extraLog;
        public boolean isUploadImmediate;

        /**
         * Each call creates a separate EventConfig, so one builder can produce several configs.
         */
        public EventConfig build() {
            return new EventConfig(this);
        }

        public Builder isUploadImmediate(boolean uploadImmediate) {
            this.isUploadImmediate = uploadImmediate;
            return this;
        }

        public Builder setCategory(JSONObject category) {
            this.category = category;
            return this;
        }

        public Builder setExtraLog(JSONObject extraLog) {
            this.extraLog = extraLog;
            return this;
        }

        public Builder setMetric(JSONObject metric) {
            this.metric = metric;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        /**
         * A private constructor means instances are created only through EventConfig.builder().
         */
        private Builder() {
        }

    }
}
