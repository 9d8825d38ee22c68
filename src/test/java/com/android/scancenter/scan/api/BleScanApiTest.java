package com.android.scancenter.scan.api;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;

import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.exception.BluetoothStateException;
import com.android.scancenter.scan.exception.PermissionDeniedException;
import com.android.scancenter.scan.setting.ScanSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE scan center on Robolectric's Bluetooth shadows: a scan started through BleScanApi.scan
 * delivers the devices found; without the Bluetooth permission, or with Bluetooth off, the chain
 * stops the scan with its exception.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleScanApiTest {

    private Application app;
    private BluetoothAdapter adapter;
    private final List<BleDevice> found = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final List<Boolean> starts = new ArrayList<>();

    private final BleScanListener listener = new BleScanListener() {
        @Override
        public void onDeviceFound(BleDevice result) {
            found.add(result);
        }

        @Override
        public void onScanError(Exception e) {
            errors.add(e);
        }

        @Override
        public void onBatchResults(List<BleDevice> results) {
        }

        @Override
        public void onDeviceBatched(BleDevice bleDevice) {
        }

        @Override
        public void onStartResult(boolean success) {
            starts.add(success);
        }
    };

    @Before
    public void setUp() throws Exception {
        // each test has its own Bluetooth adapter: start from a fresh scan center
        Field instance = BleScanApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void scanDeliversTheDevicesFound() {
        BleScanApi.getInstance(app).scan(new ScanSetting.Builder().build(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, starts.size());
        assertTrue(starts.get(0));

        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result("00:11:22:33:44:01", "Printer"));
        }
        // the scanner's callback thread, then the main thread
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        assertEquals("00:11:22:33:44:01", found.get(0).getDeviceAddress());
    }

    @Test
    public void missingBluetoothPermissionStopsTheScan() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.remove(Manifest.permission.BLUETOOTH_ADMIN);
        info.requestedPermissions = requested.toArray(new String[0]);
        BleScanApi.getInstance(app).scan(new ScanSetting.Builder().build(), listener);

        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof PermissionDeniedException);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOffStopsTheScan() {
        shadowOf(adapter).setEnabled(false);
        BleScanApi.getInstance(app).scan(new ScanSetting.Builder().build(), listener);

        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof BluetoothStateException);
        assertEquals(false, starts.get(0));
    }

    private ScanResult result(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return new ScanResult(device, null, -60, System.nanoTime());
    }
}
