/*
 * An immutable number tagged as either minutes or an angle in degrees, so one setting can hold
 * either kind.
 */
package com.dralelia.praytimes;

public class MinuteOrAngleDouble {
	
	private final double value;
	
	/**
	 * true:时间  false:角度
	 */
	private final boolean isMin;
	
	public MinuteOrAngleDouble(double value, boolean isMin) {
		this.value = value;
		this.isMin = isMin;
	}

	public double getValue() {
		return value;
	}

	public boolean isMin() {
		return isMin;
	}

	
}
