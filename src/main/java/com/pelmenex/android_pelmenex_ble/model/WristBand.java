package com.pelmenex.android_pelmenex_ble.model;

/**
 * A band seen in a scan or saved by the user. Two bands are equal when their addresses are equal,
 * so repeated advertisements of one band match the same entry.
 */
public class WristBand {
	private String name;
	private String address;
	private int rssi;

	public WristBand(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public WristBand(String name, String address, int rssi) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getRssi() {
		return rssi;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WristBand)) {
			return false;
		}
		String other = ((WristBand) o).address;
		return address == null ? other == null : address.equals(other);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}
}
