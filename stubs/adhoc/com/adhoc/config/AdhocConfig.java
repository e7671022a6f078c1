/*
 * Stand-in for com.adhoc.config.AdhocConfig (AdHoc A/B testing SDK, not served): the tracker's
 * settings, made by its Builder.
 */
package com.adhoc.config;

import android.content.Context;

public class AdhocConfig {
    private final Context context;
    private final String appKey;

    private AdhocConfig(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
    }

    public static class Builder {
        private Context context;
        private String appKey;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdhocConfig build() {
            return new AdhocConfig(this);
        }
    }
}
