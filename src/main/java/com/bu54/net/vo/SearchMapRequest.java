package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Search of the teachers near a point of the map.
 */
public class SearchMapRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lon;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
