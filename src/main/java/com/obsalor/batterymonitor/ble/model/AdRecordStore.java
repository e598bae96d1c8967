package com.obsalor.batterymonitor.ble.model;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The AD structures of one advertisement, in the order they were received.
 */
public class AdRecordStore {
    private final List<AdRecord> records;

    public AdRecordStore(List<AdRecord> records) {
        this.records = records;
    }

    /**
     * May be empty, never null.
     */
    public Collection<AdRecord> getRecordsAsCollection() {
        return Collections.unmodifiableCollection(records);
    }
}
