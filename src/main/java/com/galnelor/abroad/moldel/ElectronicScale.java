package com.galnelor.abroad.moldel;

/**
 * A scale found by the scan: its Bluetooth name and address.
 */
public class ElectronicScale {

    private String name;
    private String address;

    public ElectronicScale(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
