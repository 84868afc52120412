package com.galnelor.abroad.scanner;

import java.util.UUID;

/**
 * Reads a BLE advertisement (scan record) to learn which services it announces.
 */
public class ScannerServiceParser {
	private static final int SERVICES_MORE_16_BIT = 0x02;
	private static final int SERVICES_COMPLETE_16_BIT = 0x03;
	private static final int SERVICES_MORE_128_BIT = 0x06;
	private static final int SERVICES_COMPLETE_128_BIT = 0x07;
	private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

	/**
	 * True when the advertisement lists the service uuid, as a 16-bit or a 128-bit UUID. The
	 * record is a run of structures: a length byte (counting the type byte and the data), a type
	 * byte, then the data; a zero length ends it. UUIDs in the data are little endian.
	 */
	public static boolean decodeDeviceAdvData(byte[] data, UUID uuid) {
		int i = 0;
		while (i < data.length) {
			int len = data[i] & 0xff;
			if (len == 0 || i + len >= data.length) {
				break;
			}
			int type = data[i + 1] & 0xff;
			int start = i + 2;
			int end = i + 1 + len;
			if (type == SERVICES_MORE_16_BIT || type == SERVICES_COMPLETE_16_BIT) {
				for (int j = start; j + 2 <= end; j += 2) {
					int short16 = (data[j] & 0xff) | ((data[j + 1] & 0xff) << 8);
					UUID found = UUID.fromString(String.format("%08x", short16) + BASE_UUID_TAIL);
					if (found.equals(uuid)) {
						return true;
					}
				}
			} else if (type == SERVICES_MORE_128_BIT || type == SERVICES_COMPLETE_128_BIT) {
				for (int j = start; j + 16 <= end; j += 16) {
					long lsb = 0;
					long msb = 0;
					for (int k = 7; k >= 0; k--) {
						lsb = (lsb << 8) | (data[j + k] & 0xff);
						msb = (msb << 8) | (data[j + 8 + k] & 0xff);
					}
					if (new UUID(msb, lsb).equals(uuid)) {
						return true;
					}
				}
			}
			i += len + 1;
		}
		return false;
	}
}
