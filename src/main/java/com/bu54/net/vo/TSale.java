package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Reward per hour for a number of hours between min_hours and max_hours.
 */
public class TSale implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ifbig;
	private String min_hours;
	private String max_hours;
	private String unit_reward;

	public String getIfbig() {
		return ifbig;
	}

	public String getMin_hours() {
		return min_hours;
	}

	public String getMax_hours() {
		return max_hours;
	}

	public String getUnit_reward() {
		return unit_reward;
	}
}
