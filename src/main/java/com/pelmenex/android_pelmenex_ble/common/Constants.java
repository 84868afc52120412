package com.pelmenex.android_pelmenex_ble.common;

import java.util.UUID;

/**
 * UUIDs of the band's GATT profile and the library's debug switches.
 */
public class Constants {

	/**
	 * Main band service. WristBandDevice keeps only this service's characteristics.
	 */
	public static final UUID BAND_SERVICE_MAIN_NEW = UUID
			.fromString("7485f000-11bc-49c9-ae3a-cc88d8982003");
	/**
	 * Version 3 bands send their frames on this characteristic (indications).
	 */
	public static final UUID BAND_CHARACTERISTIC_NEW_INDICATE = UUID
			.fromString("7485f001-11bc-49c9-ae3a-cc88d8982003");
	/**
	 * Version 2 bands send their frames on this characteristic (notifications).
	 */
	public static final UUID BAND_CHARACTERISTIC_NEW_NOTIFY = UUID
			.fromString("7485f002-11bc-49c9-ae3a-cc88d8982003");
	/**
	 * The app writes its request frames here, without response.
	 */
	public static final UUID BAND_CHARACTERISTIC_NEW_WRITE = UUID
			.fromString("7485f003-11bc-49c9-ae3a-cc88d8982003");

	/**
	 * Bluetooth SIG Human Interface Device service (0x1812) and its Report characteristic (0x2A4D).
	 */
	public static final UUID HID_SERVICE_UUID = UUID
			.fromString("00001812-0000-1000-8000-00805f9b34fb");
	public static final UUID HID_CHARACTERISTIC_UUID = UUID
			.fromString("00002a4d-0000-1000-8000-00805f9b34fb");

	/**
	 * Client Characteristic Configuration descriptor (0x2902).
	 */
	public static final UUID BAND_DES_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static class Debug {
		/**
		 * Writes every received and written frame to files under external storage.
		 */
		public static boolean DEBUG = false;
		/**
		 * Turns on the library's verbose logging.
		 */
		public static boolean flag = false;
	}
}
