package com.android.scancenter.scan.setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 过滤设置: device addresses, names (exact and case-insensitive, or case-sensitive) and service
 * UUIDs a found device is matched against; with none set every device passes. Also whether a
 * batch scan may go ahead on a device without hardware batching.
 */
public class FilterSetting {
    private final Set<String> addresses;
    private final List<String> names;
    private final UUID[] serviceUuids;
    private final boolean exactMatch;
    private final boolean batchScanEnabled;

    private FilterSetting(Builder builder) {
        this.addresses = Collections.unmodifiableSet(new HashSet<>(builder.addresses));
        this.names = Collections.unmodifiableList(new ArrayList<>(builder.names));
        this.serviceUuids = builder.serviceUuids.toArray(new UUID[0]);
        this.exactMatch = builder.exactMatch;
        this.batchScanEnabled = builder.batchScanEnabled;
    }

    public boolean hasFilters() {
        return !addresses.isEmpty() || !names.isEmpty() || serviceUuids.length > 0;
    }

    public boolean containsAddress(String address) {
        return address != null && addresses.contains(address.toUpperCase());
    }

    public boolean isNameFilterOff() {
        return names.isEmpty();
    }

    public List<String> getNames() {
        return names;
    }

    public boolean isExactMatch() {
        return exactMatch;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public boolean isBatchScanEnabled() {
        return batchScanEnabled;
    }

    public static class Builder {
        private final Set<String> addresses = new HashSet<>();
        private final List<String> names = new ArrayList<>();
        private final List<UUID> serviceUuids = new ArrayList<>();
        private boolean exactMatch;
        private boolean batchScanEnabled;

        public FilterSetting build() {
            return new FilterSetting(this);
        }
    }
}
