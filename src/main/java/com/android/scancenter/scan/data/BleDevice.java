/*
 * Holds one scan result: a BluetoothDevice with its raw scan record, RSSI, nanosecond timestamp
 * and whether it came from a normal or batch scan. It is Parcelable so it can be passed through a
 * Parcel. Identity is the device's address compared without case, so equals and hashCode let
 * collections merge repeated sightings of one device regardless of RSSI or record.
 */
package com.android.scancenter.scan.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class BleDevice implements Parcelable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanType{
    }
    /**
     * Values for scanType; new instances default to TYPE_NORMAL until setScanType changes it.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BATCH = 2;
    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {

        @Override
        public BleDevice createFromParcel(Parcel source) {
            return new BleDevice(source);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
    private final BluetoothDevice device;
    /**
     * Null when built with the one-argument constructor or given null; Parcel writes and reads a
     * null array back as null.
     */
    private byte[] scanRecord;
    private int rssi;
    private long timestampNanos;
    private int scanType = TYPE_NORMAL;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, @Nullable byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }


    /**
     * Fields are read in exactly the order writeToParcel writes them: device, record, RSSI,
     * timestamp, scan type. Changing one side without the other corrupts the restored values.
     */
    private BleDevice(Parcel source) {
        device = source.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = source.createByteArray();
        rssi = source.readInt();
        timestampNanos = source.readLong();
        scanType = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.device, flags);
        dest.writeByteArray(this.scanRecord);
        dest.writeInt(this.rssi);
        dest.writeLong(this.timestampNanos);
        dest.writeInt(this.scanType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getDeviceName() {
        if (device != null) {
            return device.getName();
        }
        return null;
    }

    /**
     * Null when there is no device; equals treats a null address as never matching.
     */
    public String getDeviceAddress() {
        if (device != null) {
            return device.getAddress();
        }
        return null;
    }

    @NonNull
    public String getAddressOrEmpty() {
        if (device != null) {
            return device.getAddress();
        }
        return "";
    }

    public boolean isBatchScan() {
        return scanType == TYPE_BATCH;
    }

    public int getScanType() {
        return scanType;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BleDevice setScanType(int scanType) {
        this.scanType = scanType;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // scanType is not included in the text.
        return "BleDevice{mDevice=" + device + ", " +
                "mScanRecord=" + Arrays.toString(scanRecord) + ", mRssi=" + rssi + ", " +
                "mTimestampNanos=" + timestampNanos + '}';
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * 设置信号强度
     *
     * @param rssi dbm信号强度
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BleDevice bleDevice = (BleDevice) o;

        // A missing address on either side makes the devices unequal, even to another instance
        // with a null device; only the same reference is equal then.
        if (bleDevice.getDeviceAddress() == null) {
            return false;
        }

        if (this.getDeviceAddress() == null) {
            return false;
        }

        //地址比较忽略大小写
        return bleDevice.getDeviceAddress()
                .equalsIgnoreCase(this.getDeviceAddress());
    }

    @Override
    public int hashCode() {
        // Upper-casing keeps the hash consistent with the case-insensitive equals:
        // "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF" are equal and hash alike. Null addresses
        // hash as the empty string, and such devices never equal another instance.
        String address = getDeviceAddress();
        if (address == null) {
            address = "";
        }
        return address.toUpperCase()
                .hashCode();
    }
}
