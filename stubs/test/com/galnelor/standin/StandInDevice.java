/*
 * Stands in for the Bluetooth LE side of a device the app talks to (the wristband, the body-fat
 * scale), which is not rebuilt: the common part of StandInBand and StandInScale, on Robolectric's
 * Bluetooth shadows. It makes the device known to the phone's adapter under its name and address,
 * advertises to the app's LE scans, accepts the app's connectGatt with the device's GATT service,
 * hands the app's characteristic writes to the device and sends the device's notifications and
 * indications to the app. Built only for the tests and the start command.
 */
package com.galnelor.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public abstract class StandInDevice {
    /** Client Characteristic Configuration descriptor, written by the app to subscribe. */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Time between two adverts while the device is on and not connected. */
    static final long ADVERT_INTERVAL_MS = 1000;

    public final String name;
    public final String address;
    /** Signal strength that goes with each advert. */
    public int rssi = -50;

    private Handler main;
    private BluetoothDevice device;
    private boolean on;
    /** The app's link (and the app's callback on it) from the last connectGatt. */
    private volatile BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;
    private boolean connected;
    /** Characteristics whose notifications or indications the app switched on. */
    private final Set<BluetoothGattCharacteristic> subscribed = new HashSet<>();

    private final Runnable advertiser = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            if (!isConnected()) {
                advertise();
            }
            main.postDelayed(this, ADVERT_INTERVAL_MS);
        }
    };

    protected StandInDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The device's GATT service, built fresh for each connection. */
    protected abstract BluetoothGattService newService();

    /** The device's advertising data. */
    protected abstract byte[] scanRecord();

    /** A value the app wrote to one of the device's characteristics (already acknowledged). */
    protected abstract void onWrite(BluetoothGattCharacteristic characteristic, byte[] value);

    /** Called when the app's connectGatt reaches the device; the link is not connected yet. */
    protected void onLink(BluetoothGatt gatt) {
    }

    /**
     * Switches the device on: the phone (a Bluetooth LE phone) has its Bluetooth switched on, the
     * device becomes known to the adapter under its name and address, takes GATT connections and
     * advertises every second on the main looper while not connected. Call from the test (main)
     * thread after the app exists.
     */
    public synchronized void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::link);
        main = new Handler(Looper.getMainLooper());
        on = true;
        main.removeCallbacks(advertiser);
        main.post(advertiser);
    }

    /** Switches the device off: it drops its connection, stops advertising and takes no more links. */
    public void stop() {
        synchronized (this) {
            on = false;
            main.removeCallbacks(advertiser);
            shadowOf(device).setGattConnectionInterceptor(null);
        }
        disconnect();
    }

    /** One advert: every LE scan the app runs now reports this device. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, scanRecord());
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** The device ends the connection (goes out of range); the app gets STATE_DISCONNECTED. */
    public void disconnect() {
        BluetoothGatt link;
        synchronized (this) {
            link = connected ? gatt : null;
        }
        if (link != null) {
            shadowOf(link).notifyDisconnection(address);
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The characteristic of the current connection's service, or null. */
    protected synchronized BluetoothGattCharacteristic characteristic(UUID uuid) {
        return service == null ? null : service.getCharacteristic(uuid);
    }

    protected synchronized boolean isSubscribed(UUID uuid) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        return connected && characteristic != null && subscribed.contains(characteristic);
    }

    /**
     * Sends value to the app as a notification or indication of the characteristic, as the phone's
     * stack does: the value is set and the app's onCharacteristicChanged runs on the caller's
     * thread. Dropped (false) unless connected and the app subscribed to it.
     */
    protected synchronized boolean notifyApp(UUID uuid, byte[] value) {
        if (!isSubscribed(uuid)) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic, value);
        return true;
    }

    /** The interceptor of ShadowBluetoothDevice: the app's connectGatt has created gatt. */
    private void link(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        synchronized (this) {
            gatt = newGatt;
            app = shadow.getGattCallback();
            connected = false;
            subscribed.clear();
            service = newService();
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    shadow.allowCharacteristicNotification(characteristic);
                }
            }
            shadow.setGattCallback(new Link(newGatt, app));
        }
        onLink(newGatt);
    }

    /** Posts to the main looper, as the phone's stack posts its callbacks. */
    protected void post(Runnable runnable) {
        main.post(runnable);
    }

    /**
     * Sits between the shadow and the app's callback: passes everything on to the app and lets the
     * device see the connection state, the subscriptions and the writes.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt linkGatt;
        private final BluetoothGattCallback linkApp;

        Link(BluetoothGatt linkGatt, BluetoothGattCallback linkApp) {
            this.linkGatt = linkGatt;
            this.linkApp = linkApp;
        }

        private boolean current() {
            return linkGatt == gatt;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (StandInDevice.this) {
                if (current()) {
                    connected = status == BluetoothGatt.GATT_SUCCESS
                            && newState == BluetoothProfile.STATE_CONNECTED;
                    if (!connected) {
                        subscribed.clear();
                    }
                }
            }
            linkApp.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            linkApp.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (StandInDevice.this) {
                if (current() && CCCD.equals(descriptor.getUuid())) {
                    byte[] value = descriptor.getValue();
                    if (value != null && value.length > 0 && value[0] != 0) {
                        subscribed.add(descriptor.getCharacteristic());
                    } else {
                        subscribed.remove(descriptor.getCharacteristic());
                    }
                }
            }
            linkApp.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            value = value == null ? new byte[0] : Arrays.copyOf(value, value.length);
            linkApp.onCharacteristicWrite(g, characteristic, status);
            if (current()) {
                onWrite(characteristic, value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            linkApp.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            linkApp.onMtuChanged(g, mtu, status);
        }
    }
}
