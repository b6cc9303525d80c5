/*
 * Checks the device picker against scans fed straight into the shadow adapter's single LE scan
 * callback. Three scan results for two devices must yield two rows, a tap must finish the picker
 * with the device's address and name, and cancel must finish it with RESULT_CANCELED.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.spark.ultranatura.bbiq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	@Test
	public void listsEachDeviceFoundOnceAndHandsBackTheOneTapped() {
		// Probe.adapter turns the shadow adapter on before the picker asks for a scan.
		BluetoothAdapter adapter = Probe.adapter();
		ShadowBluetoothAdapter scanner = shadowOf(adapter);
		BluetoothDevice first = adapter.getRemoteDevice("00:11:22:33:44:01");
		BluetoothDevice second = adapter.getRemoteDevice("00:11:22:33:44:02");
		shadowOf(second).setName("BBIQ probe");
		shadowOf(second).setBondState(BluetoothDevice.BOND_BONDED);

		ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListActivity list = controller.get();
		scanner.getSingleLeScanCallback().onLeScan(first, -70, new byte[0]);
		scanner.getSingleLeScanCallback().onLeScan(second, -60, new byte[0]);
		// The first device seen again at -50 must update its row, not add a third; the count of 2
		// and row 0's -50 dBm check both.
		scanner.getSingleLeScanCallback().onLeScan(first, -50, new byte[0]);
		idle();
		ListView devices = (ListView) list.findViewById(R.id.new_devices);
		assertEquals(2, devices.getAdapter().getCount());
		// Rows keep the order devices were first found in, so row 1 is the second device.
		android.view.View row = devices.getAdapter().getView(1, null, devices);
		assertEquals("BBIQ probe", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("-60 dBm", ((TextView) row.findViewById(R.id.rssi)).getText().toString());
		assertEquals("paired", ((TextView) row.findViewById(R.id.paired)).getText().toString());
		assertEquals("-50 dBm", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.rssi))
				.getText().toString());

		shadowOf(devices).performItemClick(1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(second.getAddress(), result.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
		assertEquals("BBIQ probe", result.getStringExtra(BluetoothDevice.EXTRA_NAME));
		controller.destroy();
		// Destroying the picker must stop the scan, leaving no registered LE scan callback.
		assertTrue(scanner.getLeScanCallbacks().isEmpty());

		// A fresh picker, because the first one has finished.
		list = Robolectric.setupActivity(DeviceListActivity.class);
		list.findViewById(R.id.btn_cancel).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}
}
