package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's AMapLocation: a copy of an Android Location fix. */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		// Only a Location; AMap's class adds address fields and an error code.
		super(location);
	}
}
