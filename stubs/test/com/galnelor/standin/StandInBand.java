/*
 * Stands in for the wristband (a device, not rebuilt) that WristBandDevice drives, for the tests
 * and the start command. It advertises under the name and address a run gives, offers the band
 * service (indicate, write) of com.pelmenex.android_pelmenex_ble.common.Constants, keeps every
 * frame the app writes (header and payload) and answers the requests with the frames that
 * BluetoothDataParseBiz reads, built from the values a run sets here. Replies go out as
 * indications in 20-byte packets. Schedule writes (0x1D) are answered with scheduleStatus (0 done),
 * the schedule info request (0x1E) with the schedule fields below; alarm writes (0x14) are only kept.
 * Asked to update its firmware (0x03), it restarts into its
 * bootloader: it drops the connection and advertises the DFU service (DFU_SERVICE), whose update
 * the DFU stand-in (DfuBaseService) carries out.
 *
 * Frames: app to band 21 FF H L payload[L]; band to app 23 FF H L payload[L], numbers little-endian.
 */
package com.galnelor.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.pelmenex.android_pelmenex_ble.common.Constants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class StandInBand extends StandInDevice {
    static final UUID SERVICE = Constants.BAND_SERVICE_MAIN_NEW;
    static final UUID INDICATE = Constants.BAND_CHARACTERISTIC_NEW_INDICATE;
    static final UUID WRITE = Constants.BAND_CHARACTERISTIC_NEW_WRITE;
    static final int PACKET = 20;
    /** The service the bootloader advertises for the firmware update. */
    static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    /** Device info (0x00): model (4 ASCII characters), firmware version a.b.c.d, OAD mode, font flag. */
    public String model = "I7S1";
    public String firmware = "1.0.0.0";
    public int oadMode = 0;
    public int font = 0;
    /** Battery level in percent (0x01). */
    public int battery = 100;
    /** Band settings (0x19). */
    public boolean light = true;
    public boolean gesture = true;
    public boolean hour24 = true;
    public boolean autoSleep = true;
    public int backlightStart = 8;
    public int backlightEnd = 20;
    public boolean inverseColor = false;
    public boolean english = true;
    public boolean disconnectAlert = false;
    /** Supported sports (0x1A): the most the band holds and the sport type codes. */
    public int maxSports = 5;
    public int[] sportTypes = {0x01};
    /** Heart-rate sensor parameters (0x50): present, strength, time, status, version a.b. */
    public int hrSensor = 1;
    public int hrStrength = 0;
    public int hrTime = 0;
    public int hrStatus = 0;
    public String hrVersion = "1.0";
    /** Schedules (0x1E): whether the band holds them, the most it holds and the most per day. */
    public boolean schedules = true;
    public int maxSchedules = 10;
    public int maxSchedulesPerDay = 4;
    /** The status that answers each schedule write (0x1D): 0 done, else refused. */
    public int scheduleStatus = 0;
    /** Today's totals (0x29, live): steps, distance in metres, calories in kcal, count. */
    private int todaySteps;
    private float todayDistance;
    private float todayCalories;
    private int todayCount;

    /** Records not yet uploaded: history (0x28), earlier days' totals (0x29), heart-rate segments (0x51), heart-rate hours (0x53). */
    private final List<byte[]> history = new ArrayList<>();
    private final List<byte[]> days = new ArrayList<>();
    private final List<byte[]> heartRates = new ArrayList<>();
    private final List<byte[]> heartRateHours = new ArrayList<>();
    private int index;
    /** Whether the app asked for today's totals (0x29 with 1). */
    private boolean liveUpload;
    /** Whether the band runs its bootloader (after 0x03), waiting for the firmware. */
    private boolean bootloader;

    /** A frame the app wrote: its header (group << 4 | command) and payload. */
    public static class Frame {
        public final int header;
        public final byte[] payload;

        Frame(int header, byte[] payload) {
            this.header = header;
            this.payload = payload;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(String.format("%02X [", header));
            for (int i = 0; i < payload.length; i++) {
                sb.append(i == 0 ? "" : " ").append(String.format("%02X", payload[i]));
            }
            return sb.append("]").toString();
        }
    }

    private final List<Frame> written = new ArrayList<>();
    /** The packets of a written frame that is not complete yet. */
    private byte[] pending;

    public StandInBand(String name, String address) {
        super(name, address);
    }

    /** The frames the app has written so far, oldest first. */
    public synchronized List<Frame> written() {
        return new ArrayList<>(written);
    }

    /** The frames the app has written with this header. */
    public synchronized List<Frame> written(int header) {
        List<Frame> frames = new ArrayList<>();
        for (Frame frame : written) {
            if (frame.header == header) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** Sets today's totals; sent at once when the app has asked for them (0x29 with 1). */
    public void setToday(int steps, float distance, float calories, int count) {
        boolean send;
        synchronized (this) {
            todaySteps = steps;
            todayDistance = distance;
            todayCalories = calories;
            todayCount = count;
            send = liveUpload;
        }
        if (send) {
            send(today());
        }
    }

    /** An earlier day's totals (0x29 with its date, walking), sent before today's when the app asks; month 1-12. */
    public synchronized void addDay(int year, int month, int day, int steps, float distance, float calories, int count) {
        byte[] f = totals(steps, distance, calories, count);
        date(f, year, month, day);
        days.add(f);
    }

    /** A sport segment for the history upload (0x28); month 1-12, start and end in minutes. */
    public synchronized void addSport(int year, int month, int day, int type, int start, int end,
                                      float calories, int steps, int distance, int activity, int count) {
        byte[] f = record(year, month, day, type);
        put16(f, 10, start);
        put16(f, 12, end);
        put16(f, 14, Math.round(calories * 10));
        put16(f, 16, steps);
        put16(f, 18, distance);
        put16(f, 20, activity);
        put16(f, 22, count);
        history.add(f);
    }

    /** A sleep segment for the history upload (0x28, type 0); start and end in minutes. */
    public synchronized void addSleep(int year, int month, int day, int start, int end, int activity, int sleepType) {
        byte[] f = record(year, month, day, 0);
        put16(f, 10, start);
        put16(f, 12, end);
        put16(f, 14, activity);
        f[16] = (byte) sleepType;
        history.add(f);
    }

    /**
     * A heart-rate segment (0x51): sport type, start and end, energy in kcal, and for the five
     * heart-rate zones the minutes, the energy in kcal and the heart rate.
     */
    public synchronized void addHeartRate(int year, int month, int day, int type, int start, int end, float energy,
                                          int[] zoneMinutes, float[] zoneEnergy, int[] zoneRate) {
        byte[] f = frame(0x51, 37);
        date(f, year, month, day);
        f[9] = (byte) type;
        put16(f, 10, start);
        put16(f, 12, end);
        put16(f, 14, Math.round(energy * 10));
        for (int i = 0; i < 5; i++) {
            put16(f, 16 + 2 * i, zoneMinutes[i]);
            put16(f, 26 + 2 * i, Math.round(zoneEnergy[i] * 10));
            f[36 + i] = (byte) zoneRate[i];
        }
        heartRates.add(f);
    }

    /** The heart rate of each minute of one hour (0x53), 60 values. */
    public synchronized void addHeartRateHour(int year, int month, int day, int hour, int[] minuteRates) {
        byte[] f = frame(0x53, 66);
        date(f, year, month, day);
        f[9] = (byte) hour;
        for (int i = 0; i < 60; i++) {
            f[10 + i] = (byte) minuteRates[i];
        }
        heartRateHours.add(f);
    }

    /** A key press on the band (0x40): 1 selfie, 2 find phone, 3/4 voice, 8/9/12 call keys. */
    public boolean pressKey(int key) {
        byte[] f = frame(0x40, 1);
        f[4] = (byte) key;
        return send(f);
    }

    @Override
    protected BluetoothGattService newService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(Constants.BAND_DES_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(indicate);
        service.addCharacteristic(write);
        return service;
    }

    /** Flags, then the complete local name; in the bootloader then the DFU service (128 bits). */
    @Override
    protected synchronized byte[] scanRecord() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 2 + nameBytes.length + (bootloader ? 18 : 0)];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        if (bootloader) {
            int at = 5 + nameBytes.length;
            record[at] = 17;
            record[at + 1] = 0x07;
            for (int i = 0; i < 8; i++) {
                record[at + 2 + i] = (byte) (DFU_SERVICE.getLeastSignificantBits() >> (8 * i));
                record[at + 10 + i] = (byte) (DFU_SERVICE.getMostSignificantBits() >> (8 * i));
            }
        }
        return record;
    }

    /** The band connects by itself once the app's connectGatt reaches it. */
    @Override
    protected void onLink(final BluetoothGatt gatt) {
        post(new Runnable() {
            @Override
            public void run() {
                shadowOf(gatt).notifyConnection(address);
            }
        });
    }

    /** Joins the packets of one frame, keeps the frame and answers it. */
    @Override
    protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!WRITE.equals(characteristic.getUuid())) {
            return;
        }
        Frame frame;
        synchronized (this) {
            if (pending == null) {
                if (value.length < 4 || (value[0] != 0x21 && value[0] != 0x22) || value[1] != (byte) 0xFF) {
                    return;
                }
                pending = value;
            } else {
                byte[] joined = Arrays.copyOf(pending, pending.length + value.length);
                System.arraycopy(value, 0, joined, pending.length, value.length);
                pending = joined;
            }
            int length = pending[3] & 0xFF;
            if (pending.length - 4 < length) {
                return;
            }
            frame = new Frame(pending[2] & 0xFF, Arrays.copyOfRange(pending, 4, 4 + length));
            pending = null;
            written.add(frame);
        }
        answer(frame);
    }

    private void answer(Frame frame) {
        boolean on = frame.payload.length == 0 || frame.payload[0] != 0;
        switch (frame.header) {
            case 0x00:
                send(deviceInfo());
                break;
            case 0x01:
                byte[] f = frame(0x01, 1);
                f[4] = (byte) battery;
                send(f);
                break;
            case 0x03:
                synchronized (this) {
                    bootloader = true;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                    }
                });
                break;
            case 0x19:
                send(settings());
                break;
            case 0x1A:
                send(sports());
                break;
            case 0x1D:
                byte[] done = frame(0x1D, 1);
                done[4] = (byte) scheduleStatus;
                send(done);
                break;
            case 0x1E:
                byte[] info = frame(0x1E, 3);
                info[4] = bit(schedules);
                info[5] = (byte) maxSchedules;
                info[6] = (byte) maxSchedulesPerDay;
                send(info);
                break;
            case 0x28:
                if (on) {
                    sendAll(history);
                }
                break;
            case 0x29:
                synchronized (this) {
                    liveUpload = on;
                }
                if (on) {
                    sendAll(days);
                    send(today());
                }
                break;
            case 0x50:
                send(heartRateParams());
                break;
            case 0x51:
                sendAll(heartRates);
                break;
            case 0x53:
                sendAll(heartRateHours);
                break;
            case 0x52:
                // A heart-rate sensor update: each line (1, then the line's text) is acknowledged
                // with 0x52 [1], so the app sends the next one.
                if (frame.payload.length > 0 && frame.payload[0] == 1) {
                    byte[] ack = frame(0x52, 1);
                    ack[4] = 1;
                    send(ack);
                }
                break;
            default:
                break;
        }
    }

    private byte[] deviceInfo() {
        byte[] f = frame(0x00, 24);
        byte[] m = model.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(m, 0, f, 6, Math.min(4, m.length));
        f[10] = (byte) (oadMode >> 8);
        f[11] = (byte) oadMode;
        String[] version = firmware.split("\\.");
        for (int i = 0; i < 4 && i < version.length; i++) {
            f[12 + i] = (byte) Integer.parseInt(version[i]);
        }
        String[] mac = address.split(":");
        for (int i = 0; i < 6 && i < mac.length; i++) {
            f[16 + i] = (byte) Integer.parseInt(mac[i], 16);
        }
        f[27] = (byte) font;
        return f;
    }

    private byte[] settings() {
        byte[] f = frame(0x19, 11);
        f[4] = bit(light);
        f[5] = bit(gesture);
        f[7] = bit(!hour24);
        f[8] = bit(autoSleep);
        f[10] = (byte) backlightStart;
        f[11] = (byte) backlightEnd;
        f[12] = bit(inverseColor);
        f[13] = bit(english);
        f[14] = bit(disconnectAlert);
        return f;
    }

    private byte[] sports() {
        byte[] f = frame(0x1A, 1 + sportTypes.length);
        f[4] = (byte) maxSports;
        for (int i = 0; i < sportTypes.length; i++) {
            f[5 + i] = (byte) sportTypes[i];
        }
        return f;
    }

    private byte[] heartRateParams() {
        byte[] f = frame(0x50, 6);
        f[4] = (byte) hrSensor;
        f[5] = (byte) hrStrength;
        f[6] = (byte) hrTime;
        f[7] = (byte) hrStatus;
        String[] version = hrVersion.split("\\.");
        for (int i = 0; i < 2 && i < version.length; i++) {
            f[8 + i] = (byte) Integer.parseInt(version[i]);
        }
        return f;
    }

    /** Today's totals as they stand now: date bytes 0xFF, walking (type 1). */
    private synchronized byte[] today() {
        byte[] f = totals(todaySteps, todayDistance, todayCalories, todayCount);
        f[6] = (byte) 0xFF;
        f[7] = (byte) 0xFF;
        f[8] = (byte) 0xFF;
        return f;
    }

    /** A 0x29 frame of walking totals, without its date. */
    private static byte[] totals(int steps, float distance, float calories, int count) {
        byte[] f = frame(0x29, 20);
        f[9] = 0x01;
        put32(f, 10, steps);
        put32(f, 14, Math.round(distance * 10));
        put32(f, 18, Math.round(calories * 10));
        put16(f, 22, count);
        return f;
    }

    /** A history record (0x28) with its running index, date and type. */
    private byte[] record(int year, int month, int day, int type) {
        byte[] f = frame(0x28, 20);
        put16(f, 4, index++);
        date(f, year, month, day);
        f[9] = (byte) type;
        return f;
    }

    /** Sends the records and forgets them, as the band does once they are uploaded. */
    private void sendAll(List<byte[]> records) {
        List<byte[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(records);
            records.clear();
        }
        for (byte[] f : copy) {
            send(f);
        }
    }

    /** Sends one frame in 20-byte packets; false when the app is not connected and subscribed. */
    private synchronized boolean send(byte[] frame) {
        for (int i = 0; i < frame.length; i += PACKET) {
            if (!notifyApp(INDICATE, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + PACKET)))) {
                return false;
            }
        }
        return true;
    }

    private static byte[] frame(int header, int length) {
        byte[] f = new byte[4 + length];
        f[0] = 0x23;
        f[1] = (byte) 0xFF;
        f[2] = (byte) header;
        f[3] = (byte) length;
        return f;
    }

    /** Year, month 1-12 and day 1-31 as the band sends them: year - 2000, month - 1, day - 1. */
    private static void date(byte[] f, int year, int month, int day) {
        f[6] = (byte) (year - 2000);
        f[7] = (byte) (month - 1);
        f[8] = (byte) (day - 1);
    }

    private static byte bit(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    private static void put16(byte[] f, int offset, int value) {
        f[offset] = (byte) value;
        f[offset + 1] = (byte) (value >> 8);
    }

    private static void put32(byte[] f, int offset, int value) {
        put16(f, offset, value);
        put16(f, offset + 2, value >> 16);
    }
}
