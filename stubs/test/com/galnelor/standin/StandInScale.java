/*
 * Stands in for the Bluetooth body-fat scale (a device, not rebuilt) that
 * bluebooth.ElectronicScaleDevice drives, for the tests and the start command. It advertises the
 * 0xFFF0 service that the scale scan looks for under the name and address a run gives, offers the
 * scale service of com.galnelor.abroad.util.Constants (FFF1 user-info setting, writable, with
 * notify; FFF4 weight data with notify), keeps what the app writes, and on weigh() sends the
 * weighing frame that ScaleOnceData reads, built from the values a run sets here.
 */
package com.galnelor.standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.galnelor.abroad.util.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StandInScale extends StandInDevice {
    static final UUID SERVICE = Constants.BAND_CHARACTERISTIC_SCALE_SERVICE_MAIN_2;
    static final UUID SETTING_2 = Constants.BAND_CHARACTERISTIC_SCALE_SETTING_2;
    static final UUID DATA = Constants.BAND_CHARACTERISTIC_SCALE_DATA;

    /** The measurement: weight, muscle and bone in kg, fat and water in percent, kcal, viscera level. */
    public float weight = 60f;
    public float fat = 20f;
    public float water = 55f;
    public float muscle = 40f;
    public float bone = 2.5f;
    public int kcal = 1500;
    public int viscera = 5;
    /** The person on the scale as the frame carries it: user number, gender (1 male), age, height in cm. */
    public int userNumber = 1;
    public int gender = 1;
    public int age = 30;
    public int height = 170;
    /** Frame state: 0 no weighing, 1 weighing, 2 weight held, 3 linked. */
    public int scaleType = 2;

    private final List<byte[]> written = new ArrayList<>();

    public StandInScale(String name, String address) {
        super(name, address);
    }

    /** The values the app has written to the scale, oldest first. */
    public synchronized List<byte[]> written() {
        return new ArrayList<>(written);
    }

    /**
     * Someone stands on the scale: the weighing frame goes to the app on the characteristic it
     * subscribed to (FFF4, else FFF1), twice, as ElectronicScaleDevice takes every other frame.
     * False when the app is not connected and subscribed.
     */
    public boolean weigh() {
        UUID uuid = isSubscribed(DATA) ? DATA : SETTING_2;
        byte[] frame = frame();
        return notifyApp(uuid, frame) && notifyApp(uuid, frame);
    }

    /**
     * 16 bytes: state, user number, gender (bit 7) and age, height, weight x10, fat x10, bone x10,
     * muscle x10, viscera, water x10, kcal; two-byte values high byte first.
     */
    private byte[] frame() {
        byte[] f = new byte[16];
        f[0] = (byte) scaleType;
        f[1] = (byte) userNumber;
        f[2] = (byte) ((gender << 7) | (age & 0x7F));
        f[3] = (byte) height;
        put16(f, 4, Math.round(weight * 10));
        put16(f, 6, Math.round(fat * 10));
        f[8] = (byte) Math.round(bone * 10);
        put16(f, 9, Math.round(muscle * 10));
        f[11] = (byte) viscera;
        put16(f, 12, Math.round(water * 10));
        put16(f, 14, kcal);
        return f;
    }

    @Override
    protected BluetoothGattService newService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(notifying(SETTING_2, BluetoothGattCharacteristic.PROPERTY_WRITE));
        service.addCharacteristic(notifying(DATA, 0));
        return service;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                properties | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(Constants.BAND_DES_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /** Flags, the 16-bit service UUID FFF0 (little-endian), then the complete local name. */
    @Override
    protected byte[] scanRecord() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 4 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 3;
        record[4] = 0x03;
        record[5] = (byte) 0xF0;
        record[6] = (byte) 0xFF;
        record[7] = (byte) (nameBytes.length + 1);
        record[8] = 0x09;
        System.arraycopy(nameBytes, 0, record, 9, nameBytes.length);
        return record;
    }

    @Override
    protected synchronized void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        written.add(value);
    }

    private static void put16(byte[] f, int offset, int value) {
        f[offset] = (byte) (value >> 8);
        f[offset + 1] = (byte) value;
    }
}
