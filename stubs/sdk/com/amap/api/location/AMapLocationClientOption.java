package com.amap.api.location;

/** Stand-in for AMap's AMapLocationClientOption: the settings AMapLocationClient reads. */
public class AMapLocationClientOption {
	/**
	 * Stored only: the client here never looks up an address, whatever this is set to.
	 */
	private boolean needAddress = true;
	private long interval = 2000;
	private boolean gpsFirst;

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public boolean isGpsFirst() {
		return gpsFirst;
	}
}
