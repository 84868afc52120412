package com.galnelor.abroad.util;

import java.util.UUID;

/**
 * The app's own constants: backend addresses, debug flags and the GATT UUIDs of the old-agreement
 * band characteristics, the firmware-update service and the scale.
 */
public class Constants {

    /**
     * Run setting that points every address the code names at another server. Set it as a system
     * property, e.g. -Dapp.server=http://127.0.0.1:8089 (or System.setProperty before the app
     * starts). When set, address(url) keeps the url's path and replaces its scheme, host and port
     * with this value. When unset, every address stays as the code names it.
     */
    public static final String SERVER_PROPERTY = "app.server";

    /**
     * The address the code names, or the same path on the server given by SERVER_PROPERTY.
     * E.g. with app.server=http://127.0.0.1:8089, "http://203.0.113.10:80/ip.json" becomes
     * "http://127.0.0.1:8089/ip.json".
     */
    public static String address(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }

    /** The one backend endpoint every command is POSTed to. DownloadIPDataTask replaces it. */
    public static String COMMON_URL = address("http://203.0.113.10:80/api");

    /** Base of the photo server; a photo's address is PHONTO_URL + name. DownloadIPDataTask replaces it. */
    public static String PHONTO_URL = address("http://203.0.113.10:80/photo/");

    /** Debug switches of the app's own log (DevActivity "app log"). */
    public static class Debug {
        public static boolean DEBUG = false;
        public static boolean flag = false;
    }

    /** Client characteristic configuration descriptor (Bluetooth SIG 0x2902). */
    public static final UUID BAND_DES_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = BAND_DES_UUID;

    /** Old-agreement band characteristics: daily sport data (read) and sedentary reminder (read/write). */
    public static final UUID BAND_CHARACTERISTIC_DAILY = UUID.fromString("0000ff07-0000-1000-8000-00805f9b34fb");
    public static final UUID BAND_CHARACTERISTIC_SEDENTARY = UUID.fromString("0000ff08-0000-1000-8000-00805f9b34fb");

    /** Service a band advertises while in its firmware-update (DFU) boot mode. */
    public static final UUID UPDATE_SERVICE_MAIN_ = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    /** The scale: its service (advertised as 0xFFF0), the user-info characteristic and the weight data. */
    public static final UUID BAND_CHARACTERISTIC_SCALE_SERVICE_MAIN_2 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID BAND_CHARACTERISTIC_SCALE_SETTING_2 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * The same characteristic as SETTING_2 under the name the write callback checks, so a
     * successful user-info write goes on to enable the weight notifications.
     */
    public static final UUID BAND_CHARACTERISTIC_SCALE_SETTING = BAND_CHARACTERISTIC_SCALE_SETTING_2;
    public static final UUID BAND_CHARACTERISTIC_SCALE_DATA = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
}
