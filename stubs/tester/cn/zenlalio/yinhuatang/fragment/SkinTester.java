package cn.zenlalio.yinhuatang.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.compat.Compatibility;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import cn.zenlalio.yinhuatang.utils.SampleGattAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the skin tester (a device), simulated on Robolectric's Bluetooth shadows: a BLE peripheral
 * named XYL-BT with the SampleGattAttributes service, a write characteristic for commands and a notify
 * characteristic (with its 0x2902 descriptor) for the frames TestFragment parses. Callbacks run on the
 * calling thread.
 */
public class SkinTester {
	public static final String NAME = "XYL-BT";
	public final String mac;
	public final BluetoothDevice device;
	private final BluetoothAdapter adapter;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic read, write;
	private BluetoothGatt gatt;

	/** Switches the phone's Bluetooth on and places a tester with this MAC in range. */
	public SkinTester(Context context, String mac) {
		this.mac = mac;
		// The platform redacts BluetoothDevice.toString() only for apps targeting 34+ (change 265103382); this app
		// targets 22, so it sees the MAC there. Robolectric ignores the target for that change: apply it here.
		try {
			Compatibility.clearOverrides();
		} catch (IllegalStateException none) {
		}
		Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(), Collections.singleton(265103382L)));
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(NAME);
		service = new BluetoothGattService(uuid(SampleGattAttributes.SKIN_SERIVCE),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		read = new BluetoothGattCharacteristic(uuid(SampleGattAttributes.SKIN_READ_CHARAC),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		read.addDescriptor(new BluetoothGattDescriptor(uuid(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		write = new BluetoothGattCharacteristic(uuid(SampleGattAttributes.SKIN_WRITE_CHARAC),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(read);
		service.addCharacteristic(write);
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			shadowOf(g).addDiscoverableService(service);
			shadowOf(g).allowCharacteristicNotification(read);
		});
	}

	private static UUID uuid(String s) {
		return UUID.fromString(s);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one advertisement to every LE scan running now; false when nobody scans. */
	public boolean advertise() {
		ArrayList<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			// Each advertisement carries a fixed RSSI of -50 and an empty scan record, whereas a
			// real LE scan reports the measured signal strength and the data the device actually
			// advertised.
			scan.onLeScan(device, -50, new byte[0]);
		}
		idle();
		return !scans.isEmpty();
	}

	/** True once the app has opened a GATT connection to this tester. */
	public boolean connecting() {
		return gatt != null;
	}

	/** Completes the app's connection: the link comes up and the app discovers the services. */
	public void acceptConnection() {
		shadowOf(gatt).notifyConnection(mac);
		idle();
	}

	/** True when the app has switched the read characteristic's notifications on. */
	public boolean notifying() {
		byte[] cccd = read.getDescriptor(uuid(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG)).getValue();
		return java.util.Arrays.equals(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	/** The last command the app wrote (20 zero bytes = clear zero). */
	public byte[] lastCommand() {
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	/** Notifies one frame on the read characteristic. */
	public void send(int... frame) {
		byte[] value = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) {
			value[i] = (byte) frame[i];
		}
		read.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read, value);
		idle();
	}

	public void zeroing() {
		send(0xFF, 0xAA, 0xFE);
	}

	public void ready() {
		send(0xFF, 0xAA, 0xFD);
	}

	public void dirtyProbe() {
		send(0xFF, 0xAA, 0xFC);
	}

	public void looseProbe() {
		send(0xFF, 0, 0, 0, 0, 0, 0xFE);
	}

	/** A measurement: water %, oil %, elasticity, each a little-endian int16 of tenths. */
	public void measure(double water, double oil, double flex) {
		int w = (int) Math.round(water * 10), o = (int) Math.round(oil * 10), f = (int) Math.round(flex * 10);
		send(0xFF, w & 0xFF, w >> 8, o & 0xFF, o >> 8, f & 0xFF, f >> 8);
	}
}
