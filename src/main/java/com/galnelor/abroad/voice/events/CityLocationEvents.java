/*
 * Event holding a city name that is set once and then only read.
 */
package com.galnelor.abroad.voice.events;

public class CityLocationEvents {
	private String cityName;

	public CityLocationEvents(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
