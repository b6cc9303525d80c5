/*
 * Keeps one GATT link, opened by address, and reports it through broadcasts. Connecting starts
 * service discovery, discovery switches on measurement notifications through
 * HRPService.enableNotification, and each notification is decoded with HRPService.measurement. The
 * link is closed when a new connect begins or when the service is unbound.
 */
package com.spark.bbiq.os43;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.spark.bbiq.HRPService;

/**
 * The probe's link for First43: connects to an address, switches on the measurement
 * notifications once the services are found, and broadcasts ACTION_GATT_CONNECTED,
 * ACTION_GATT_DISCONNECTED and each reading as ACTION_DATA_AVAILABLE with the int EXTRA_DATA.
 */
public class BluetoothLeService extends Service {

	private static final String TAG = "BluetoothLeService";

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private BluetoothGatt mBluetoothGatt;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releases the link once the bound clients are gone, so it does not outlive them.
		close();
		return super.onUnbind(intent);
	}

	public void connect(String address) {
		// Releases any earlier link first, so only one is held.
		close();
		// getRemoteDevice throws IllegalArgumentException for a malformed address.
		mBluetoothGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.connectGatt(this, false, mGattCallback);
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Keeps mBluetoothGatt, so close must still be called to release it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				// The result reaches onServicesDiscovered, which switches notifications on.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (!HRPService.enableNotification(gatt)) {
				Log.e(TAG, "no heart rate service");
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (HRPService.HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
				// Only measurement notifications are broadcast; the extra is the decoded heart
				// rate field.
				sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, HRPService.measurement(characteristic)));
			}
		}
	};
}
