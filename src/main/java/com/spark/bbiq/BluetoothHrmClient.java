/*
 * Keeps one GATT link to a heart rate sensor and turns its callbacks into broadcasts sent through
 * the held Context. The GATT callback runs a fixed chain: connecting starts service discovery,
 * discovery switches on measurement notifications, and the finished descriptor write triggers one
 * read of the body sensor location. Measurements then arrive as notifications and are decoded by
 * HRPService.measurement. connect replaces any earlier link, deregisterProfile only refuses later
 * connect calls, and finish drops the Context so nothing more is broadcast.
 */
package com.spark.bbiq;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The probe's Heart Rate profile client for FirstHTC, over Android's LE API. It reports by
 * broadcasts: com.htc.action.hrm_registered when made, hrm_connected, hrm_disconnected,
 * hrm_measurement (int extra extra_hrmvalue) and hrm_body_sensor_location (int extra
 * extra_location).
 */
public class BluetoothHrmClient {

	private static final String TAG = "BluetoothHrmClient";

	/**
	 * Null after finish; broadcast checks it, so callbacks that still arrive after that are
	 * dropped.
	 */
	private Context mContext;
	private BluetoothGatt mGatt;
	/**
	 * True from construction until deregisterProfile; nothing sets it back.
	 */
	private boolean mRegistered;

	public BluetoothHrmClient(Context context) {
		mContext = context;
		mRegistered = true;
		broadcast(new Intent("com.htc.action.hrm_registered"));
	}

	private void broadcast(Intent intent) {
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	public void connect(BluetoothDevice device) {
		if (!mRegistered) {
			Log.e(TAG, "connect after deregisterProfile");
			return;
		}
		// Releases any earlier link first, so only one GATT object is held; without this the old
		// one would be lost from mGatt while still open.
		close();
		mGatt = device.connectGatt(mContext, false, mGattCallback);
	}

	public void disconnect(BluetoothDevice device) {
		// A call for any device other than the current link's device is ignored. mGatt is kept, so
		// close can still release it.
		if (mGatt != null && mGatt.getDevice().equals(device)) {
			mGatt.disconnect();
		}
	}

	/** Ends the link to the device, or the attempt to make it, and releases it. */
	public void cancelBackgroundConnection(BluetoothDevice device) {
		disconnect(device);
		close();
	}

	public void deregisterProfile() {
		// A link that already exists keeps running and broadcasting.
		mRegistered = false;
	}

	/** Releases the client; it broadcasts nothing more. */
	public void finish() {
		close();
		mContext = null;
	}

	private void close() {
		if (mGatt != null) {
			mGatt.close();
			mGatt = null;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(new Intent("com.htc.action.hrm_connected"));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(new Intent("com.htc.action.hrm_disconnected"));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (!HRPService.enableNotification(gatt)) {
				Log.e(TAG, "no heart rate service");
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Every descriptor write here comes from enableNotification, which writes only when
			// the heart rate service exists, so getService does not return null here.
			BluetoothGattCharacteristic location = gatt.getService(HRPService.HRP_SERVICE)
					.getCharacteristic(HRPService.BODY_SENSOR_LOCATION);
			if (location != null) {
				gatt.readCharacteristic(location);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The location is the first byte, read as unsigned; a read that returned no value
			// sends nothing.
			if (HRPService.BODY_SENSOR_LOCATION.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
				broadcast(new Intent("com.htc.action.hrm_body_sensor_location").putExtra("extra_location",
						characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (HRPService.HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
				broadcast(new Intent("com.htc.action.hrm_measurement").putExtra("extra_hrmvalue",
						HRPService.measurement(characteristic)));
			}
		}
	};
}
