/*
 * Runs an LE scan for as long as the screen exists and lists each device it finds, keyed by
 * address. Scan results are moved to the UI thread. There, the address-to-RSSI map both records
 * the latest signal and tells whether a device is already listed. The scan starts at the end of
 * onCreate and stops in onDestroy.
 */
package com.spark.bbiq;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.ultranatura.bbiq.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the devices that the LE scan finds while it is open, each once with its name, address,
 * signal strength and whether it is paired. A tap returns RESULT_OK with the device's address
 * under BluetoothDevice.EXTRA_DEVICE and its name under BluetoothDevice.EXTRA_NAME; cancel or
 * back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<BluetoothDevice> mDevices;
	/**
	 * Latest RSSI per address; an address is a key here exactly when its device is in mDevices.
	 */
	private final Map<String, Integer> mRssi = new HashMap<String, Integer>();

	private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// Scan results are handled on the UI thread, so the adapter and the map are only
			// changed from that one thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// A device seen again only updates its RSSI, so each address appears once in
					// the list.
					if (!mRssi.containsKey(device.getAddress())) {
						mDevices.add(device);
					}
					mRssi.put(device.getAddress(), rssi);
					mDevices.notifyDataSetChanged();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set first so that back, cancel or any other exit without a tap returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		mDevices = new ArrayAdapter<BluetoothDevice>(this, R.layout.device_element) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.device_element, parent, false);
				BluetoothDevice device = getItem(position);
				((TextView) view.findViewById(R.id.name)).setText(device.getName());
				((TextView) view.findViewById(R.id.address)).setText(device.getAddress());
				((TextView) view.findViewById(R.id.rssi)).setText(mRssi.get(device.getAddress()) + " dBm");
				((TextView) view.findViewById(R.id.paired)).setText(
						device.getBondState() == BluetoothDevice.BOND_BONDED ? getString(R.string.paired) : "");
				return view;
			}
		};
		ListView list = (ListView) findViewById(R.id.new_devices);
		list.setEmptyView(findViewById(R.id.empty));
		list.setAdapter(mDevices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice device = mDevices.getItem(position);
				Intent result = new Intent();
				// The address string, not the device, goes under EXTRA_DEVICE; callers read it
				// with getStringExtra.
				result.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
				result.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// There is no timeout: the scan runs until onDestroy stops it.
		mBtAdapter.startLeScan(mScanCallback);
	}

	@Override
	protected void onDestroy() {
		mBtAdapter.stopLeScan(mScanCallback);
		super.onDestroy();
	}
}
