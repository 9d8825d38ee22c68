/*
 * Decides whether a scanned BleDevice passes the configured FilterSetting. With no filters every
 * device passes; otherwise it must match by address, name or service UUID, tried in that order,
 * and the first match wins. Returns null when filters exist and none match, so callers must treat
 * null as rejection.
 */
package com.android.scancenter.scan.fliter;

import android.os.ParcelUuid;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.FilterSetting;

import java.util.UUID;

/**
 *
 * 按照以下顺序进行过滤器过滤
 * 1.未配置过滤条件时 直接返回原始数据
 * 2.地址过滤
 * 3.名称过滤 未开启名称过滤器时跳过
 * 4.Server UUID过滤
 * 均不匹配时返回 null
 */

public class BleDeviceFilter implements DeviceFilter<BleDevice> {
    private final FilterSetting setting;

    public BleDeviceFilter(FilterSetting setting) {
        this.setting = setting;
    }

    @Override
    @Nullable
    public FilterResult<BleDevice> filter(BleDevice bleDevice) {
        if (setting.hasFilters()) {
            return matchDevice(setting, bleDevice);
        } else {
            return new FilterResult<>(bleDevice);
        }
    }

    @Nullable
    private FilterResult<BleDevice> matchDevice(FilterSetting filterSetting, BleDevice device) {
        // Only an address match uses the two-argument FilterResult with true.
        if (filterSetting.containsAddress(device.getDeviceAddress())) {
            return new FilterResult<>(device, true);
        }
        if (matchesName(filterSetting, device)) {
            return new FilterResult<>(device);
        }
        if (matchesUuid(filterSetting, device)) {
            return new FilterResult<>(device);
        }
        return null;
    }

    private boolean matchesName(FilterSetting filterSetting, BleDevice device) {
        // Devices without a reported name never match by name; the configured names are compared
        // one by one until one matches.
        if (!filterSetting.isNameFilterOff() && device.getDeviceName() != null) {
            for (String name : filterSetting.getNames()) {
                if (matchesText(name, device.getDeviceName(), filterSetting.isExactMatch())) {
                    return true;
                }
            }
        }
        return false;

    }

    private boolean matchesText(String filterName,
                                String deviceName,
                                boolean exactMatch) {
        // Case sensitivity follows setting.isExactMatch(): when true, "Band" matches "BAND"; when
        // false, only identical text matches.
        if (setting.isExactMatch()) {
            return filterName.equalsIgnoreCase(deviceName);
        }
        return filterName.equals(deviceName);
    }

    /**
     * Server端的Uuid  检查是否能与过滤器UUID相对应
     */
    private boolean matchesUuid(FilterSetting filterSetting, BleDevice device) {
        UUID filterUuids[] = filterSetting.getServiceUuids();
        if (filterUuids == null
                || filterUuids.length <= 0
                || device.getDevice() == null) {
            return false;
        }
        // Uses the UUIDs cached on the BluetoothDevice; a device reporting none cannot match by
        // UUID.
        ParcelUuid[] deviceUuids = device.getDevice()
                .getUuids();
        if (deviceUuids == null || deviceUuids.length <= 0) {
            return false;
        }
        return containsAnyUuid(filterUuids, deviceUuids);
    }

    private boolean containsAnyUuid(UUID[] filterUuids, ParcelUuid[] deviceUuids) {
        // Checks every filter UUID against every device UUID, skipping null filter entries, and
        // stops at the first equal pair.
        for (UUID filerUuid : filterUuids) {
            for (ParcelUuid deviceUuid : deviceUuids) {
                if (filerUuid != null && filerUuid.equals(deviceUuid.getUuid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
