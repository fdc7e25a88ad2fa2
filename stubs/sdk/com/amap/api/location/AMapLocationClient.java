package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's AMapLocationClient: once started, it hands the newest fix Android's LocationManager holds
 * (the GPS one first when the option asks) to the listener on the main thread, again every interval, until
 * destroyed. Without a fix the listener is not called.
 */
public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			Location fix = lastKnownLocation();
			if (fix != null && listener != null) {
				listener.onLocationChanged(new AMapLocation(fix));
			}
			handler.postDelayed(this, option.getInterval());
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void onDestroy() {
		handler.removeCallbacks(locate);
		listener = null;
	}

	/**
	 * Only reads fixes Android already holds and never asks for new ones, unlike AMap's client,
	 * which locates through its own service and reports failed attempts to the listener with an
	 * error code.
	 */
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			Location gps = option.isGpsFirst() ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			return gps != null ? gps : best;
		} catch (SecurityException e) {
			return null;
		}
	}
}
