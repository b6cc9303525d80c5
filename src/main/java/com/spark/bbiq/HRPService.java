/*
 * Holds one GATT link to a heart rate sensor for a bound activity and reports to that activity's
 * Handler by message codes. Connecting triggers service discovery and a ready message; the
 * activity then calls enableHRNotification. Each measurement notification is decoded into a value
 * message. The first one on a link queues reads of the body sensor location and the device
 * information, which are issued one at a time as each read completes. enableNotification and
 * measurement are static and are also used by BluetoothHrmClient and BluetoothLeService.
 */
package com.spark.bbiq;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The probe's Heart Rate profile link for FirstSAM. It reports to the activity's handler: 1
 * connected, 2 disconnected, 3 ready (services found), 4 a value, in a Bundle under
 * "com.siso.ble.hrpservice." + hrmval, eeval, rrval, bslval, manfname, icdl or serialstring.
 */
public class HRPService extends Service {

	static final String TAG = "HRPService";
	static final String EXTRA = "com.siso.ble.hrpservice.";

	public static final UUID HRP_SERVICE = uuid16(0x180D);
	public static final UUID HEART_RATE_MEASUREMENT = uuid16(0x2A37);
	static final UUID BODY_SENSOR_LOCATION = uuid16(0x2A38);
	static final UUID DEVICE_INFORMATION = uuid16(0x180A);
	static final UUID MANUFACTURER_NAME = uuid16(0x2A29);
	static final UUID SERIAL_NUMBER = uuid16(0x2A25);
	static final UUID IEEE_CERTIFICATION = uuid16(0x2A2A);
	static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);

	/**
	 * Expands a 16-bit id into the Bluetooth base UUID: 0x180D gives
	 * 0000180d-0000-1000-8000-00805f9b34fb.
	 */
	static UUID uuid16(int id) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
	}

	public class LocalBinder extends Binder {
		public HRPService getService() {
			return HRPService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Null until setActivityHandler; send drops messages while it is null.
	 */
	private Handler mActivityHandler;
	private BluetoothGatt mGatt;
	/** The latest measurement, which every value message carries. */
	private Integer mHrmval;
	/** Characteristics still to be read, one at a time, once the first measurement is in. */
	private final LinkedList<BluetoothGattCharacteristic> mReads = new LinkedList<BluetoothGattCharacteristic>();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	public void setActivityHandler(Handler handler) {
		mActivityHandler = handler;
	}

	public void connect(BluetoothDevice device, boolean autoConnect) {
		close();
		// Cleared so that the new link's first measurement counts as first and queues the
		// information reads again.
		mHrmval = null;
		mGatt = device.connectGatt(this, autoConnect, mGattCallback);
	}

	/** Switches on the measurement notifications through the 0x2902 descriptor. */
	public void enableHRNotification(BluetoothDevice device) {
		// Works on the current link; the device argument is only used in the log.
		if (!enableNotification(mGatt)) {
			Log.e(TAG, "no heart rate service on " + device);
		}
	}

	/**
	 * Switches on the gatt's Heart Rate Measurement notifications; false where it has no heart rate
	 * service.
	 */
	public static boolean enableNotification(BluetoothGatt gatt) {
		// A null gatt is treated like one without the service.
		BluetoothGattService service = gatt == null ? null : gatt.getService(HRP_SERVICE);
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic measurement = service.getCharacteristic(HEART_RATE_MEASUREMENT);
		gatt.setCharacteristicNotification(measurement, true);
		BluetoothGattDescriptor config = measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// True only if the write was started; its result comes later through onDescriptorWrite.
		return gatt.writeDescriptor(config);
	}

	/** The value of a Heart Rate Measurement: uint8, or uint16 little-endian when flag bit 0 is set. */
	public static int measurement(BluetoothGattCharacteristic characteristic) {
		// Byte 0 holds the flags. For 0x01 0x48 0x00, bit 0 is set, so the value is read as uint16
		// from byte 1, giving 72; for 0x00 0x48 it is read as uint8, also 72.
		int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		return characteristic.getIntValue((flags & 0x01) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16
				: BluetoothGattCharacteristic.FORMAT_UINT8, 1);
	}

	/** Ends the link, reports it, then clears the device's bond. */
	public void removeBond(BluetoothDevice device) {
		close();
		// Sends the disconnected code itself rather than waiting for the GATT callback.
		send(2, null);
		try {
			// removeBond is hidden from apps' SDK.
			device.getClass().getMethod("removeBond").invoke(device);
		} catch (Exception e) {
			Log.e(TAG, "removeBond: " + e);
		}
	}

	private void close() {
		if (mGatt != null) {
			mGatt.close();
			mGatt = null;
		}
		// Queued reads belong to the closed link, so they are dropped with it.
		mReads.clear();
	}

	private void send(int what, Bundle data) {
		if (mActivityHandler != null) {
			Message msg = mActivityHandler.obtainMessage(what);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/** A value message with the latest measurement in it. */
	private Bundle values() {
		Bundle data = new Bundle();
		if (mHrmval != null) {
			data.putInt(EXTRA + "hrmval", mHrmval);
		}
		return data;
	}

	private void readNext() {
		// The head stays queued while its read is pending and is removed in onCharacteristicRead.
		// A read the stack refuses to start is dropped and the next one is tried, so at most one
		// read is in flight.
		while (!mReads.isEmpty() && !mGatt.readCharacteristic(mReads.peek())) {
			mReads.remove();
		}
	}

	private void queueRead(UUID service, UUID characteristic) {
		BluetoothGattService s = mGatt.getService(service);
		// A characteristic the device lacks is skipped.
		if (s != null && s.getCharacteristic(characteristic) != null) {
			mReads.add(s.getCharacteristic(characteristic));
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				send(1, null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				send(2, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				send(3, null);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (!HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
				return;
			}
			boolean first = mHrmval == null;
			int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			// Optional fields start after the flags byte and the 1- or 2-byte heart rate, so at
			// offset 2 or 3.
			int offset = (flags & 0x01) != 0 ? 3 : 2;
			mHrmval = measurement(characteristic);
			Bundle data = values();
			// Flag bit 3 means a uint16 energy-expended field follows.
			if ((flags & 0x08) != 0) {
				data.putInt(EXTRA + "eeval", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset));
				offset += 2;
			}
			if ((flags & 0x10) != 0) {
				ArrayList<Integer> rr = new ArrayList<Integer>();
				// Flag bit 4 means the rest holds uint16 RR intervals, and offset + 1 < length
				// keeps both bytes in range. With 8 bytes, flags 0x10 and a uint8 rate, reads
				// start at 2, 4 and 6, giving 3 values.
				for (; offset + 1 < characteristic.getValue().length; offset += 2) {
					rr.add(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset));
				}
				data.putIntegerArrayList(EXTRA + "rrval", rr);
			}
			send(4, data);
			// Only the first measurement of a link queues the reads, so they run once per connect.
			if (first) {
				queueRead(HRP_SERVICE, BODY_SENSOR_LOCATION);
				queueRead(DEVICE_INFORMATION, MANUFACTURER_NAME);
				queueRead(DEVICE_INFORMATION, SERIAL_NUMBER);
				queueRead(DEVICE_INFORMATION, IEEE_CERTIFICATION);
				readNext();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Removes the finished head so that readNext moves on to the following read.
			mReads.remove(characteristic);
			Bundle data = values();
			UUID uuid = characteristic.getUuid();
			if (BODY_SENSOR_LOCATION.equals(uuid)) {
				data.putByteArray(EXTRA + "bslval", characteristic.getValue());
			} else if (MANUFACTURER_NAME.equals(uuid)) {
				data.putByteArray(EXTRA + "manfname", characteristic.getValue());
			} else if (SERIAL_NUMBER.equals(uuid)) {
				// The serial number is sent as a string read from byte 0; the other values are
				// sent as raw bytes.
				data.putString(EXTRA + "serialstring", characteristic.getStringValue(0));
			} else if (IEEE_CERTIFICATION.equals(uuid)) {
				data.putByteArray(EXTRA + "icdl", characteristic.getValue());
			}
			send(4, data);
			readNext();
		}
	};
}
