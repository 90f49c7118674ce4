// Stand-in for PlayerBase's PlayRecordManager (com.kk.taurus.playerbase): in-memory play positions per source, capped at maxRecordCount (oldest dropped).
package com.kk.taurus.playerbase.record;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayRecordManager {
    private static RecordConfig config = new RecordConfig.Builder().build();
    private static final LinkedHashMap<String, Integer> records = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > config.getMaxRecordCount();
        }
    };

    public static synchronized void setRecordConfig(RecordConfig recordConfig) { config = recordConfig; }

    public static synchronized void record(String key, int positionMs) {
        if (key != null) records.put(key, positionMs);
    }

    public static synchronized int getRecord(String key) {
        Integer ms = key == null ? null : records.get(key);
        return ms == null ? 0 : ms;
    }

    public static synchronized void reset(String key) { records.remove(key); }

    public static class RecordConfig {
        private final int maxRecordCount;

        private RecordConfig(int maxRecordCount) { this.maxRecordCount = maxRecordCount; }

        public int getMaxRecordCount() { return maxRecordCount; }

        public static class Builder {
            private int maxRecordCount = 200;

            public Builder setMaxRecordCount(int count) { maxRecordCount = count; return this; }

            public RecordConfig build() { return new RecordConfig(maxRecordCount); }
        }
    }
}
