/*
 * Stand-in for Google Analytics' hit builders, an analytics service that is not served here. Each
 * build() gives the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private static class HitBuilder {

        final Map<String, String> hit = new HashMap<>();

        HitBuilder(String type) {
            // Keys here are plain names such as hitType, whereas Google Analytics uses its
            // parameter keys, such as &t for the hit type.
            hit.put("hitType", type);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }
    }

    public static class ExceptionBuilder extends HitBuilder {

        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            hit.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("fatal", String.valueOf(fatal));
            return this;
        }
    }
}
