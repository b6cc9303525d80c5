/*
 * Tests the FirstSAM screen and the HRPService behind it: connect and readings, the target alarm,
 * the edges of each reading range, Bluetooth off or missing at start, losing the link three ways,
 * the Device Information log and the service's decoding of raw measurements. Each test calls
 * launch or sets controller itself, since tearDown destroys whatever controller holds.
 */
package com.spark.bbiq;

import static com.spark.bbiq.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.spark.ultranatura.bbiq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstSAMTest {

	ActivityController<FirstSAM> controller;
	FirstSAM activity;

	FirstSAM launch() {
		controller = Probe.launch(FirstSAM.class, null);
		return activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void connectsReadsAndDisconnects() {
		Probe probe = Probe.connectFrom(launch());
		assertEquals("Disconnect", activity.but_connect.getText().toString());
		// Connected but no reading yet, so the current temperature is blank while the chart
		// already exists.
		assertEquals("", activity.curTem.getText().toString());
		assertNotNull(activity.getLocalActivityManager().getActivity("0"));
		probe.checkReadings(activity, 4005, "Beef", "Medium", R.drawable.cow);

		activity.but_connect.performClick();
		idle();
		Probe.assertDisconnected(activity);
	}

	@Test
	public void targetAtOrBelowTheCurrentOpensTheAlarm() {
		Probe.checkTargetAlarm(launch(), TargetAlarmSAMActivity.class);
	}

	@Test
	public void decodesEachRangeToItsEdges() {
		Probe probe = Probe.connectFrom(launch());
		// The assertions trace the ranges: up to 350 is a current °C reading, 2000 plus a value a
		// current °F, 3000 plus a target °F, 4000 plus a food code.
		probe.send(350);
		assertEquals("350°C", activity.curTem.getText().toString());
		probe.send(351);
		probe.send(2031);
		// 351, 2031 and 999 must leave the current reading at 350°C.
		probe.send(999);
		assertEquals("350°C", activity.curTem.getText().toString());
		probe.send(2662);
		assertEquals("662°F", activity.curTem.getText().toString());
		probe.send(3662);
		assertEquals("662°F", activity.tarTem.getText().toString());
		probe.send(4013);
		assertEquals("Lamb", activity.textFood.getText().toString());
		assertEquals("Medium rare", activity.dur_cooking.getText().toString());
		probe.send(4014);
		assertEquals("Lamb", activity.textFood.getText().toString());
		// 4000 carries no food: the name clears and the image goes fully transparent.
		probe.send(4000);
		assertEquals("", activity.textFood.getText().toString());
		assertEquals(0, activity.imgFood.getImageAlpha());
	}

	@Test
	public void bluetoothOffAtStartAsksARefusalClosesAndNoAdapterCloses() {
		// Services are bound but adapter() is never called, so Bluetooth is not turned on and the
		// screen asks to enable it.
		Probe.bindServices();
		controller = Robolectric.buildActivity(FirstSAM.class).setup();
		activity = controller.get();
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		controller.destroy();

		// With no adapter at all, create alone is enough for the screen to finish.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		controller = Robolectric.buildActivity(FirstSAM.class).create();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void adapterOffLostLinkOrBondRemovedLeaveTheScreenReadyToConnect() {
		Probe probe = Probe.connectFrom(launch());
		probe.send(72);
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		idle();
		Probe.assertDisconnected(activity);

		probe = Probe.connectFrom(activity);
		// Marks the probe bonded, so the disconnect that follows has a bond to remove.
		shadowOf(probe.device).setCreatedBond(true);
		shadowOf(probe.device).setBondState(BluetoothDevice.BOND_BONDED);
		probe.send(72);
		activity.but_connect.performClick();
		// Pressing Disconnect on a bonded probe removes the bond at once; the broadcast below
		// reports that removal to the screen.
		assertEquals(BluetoothDevice.BOND_NONE, probe.device.getBondState());
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, probe.device)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
		idle();
		Probe.assertDisconnected(activity);

		probe = Probe.connectFrom(activity);
		probe.send(72);
		// Third way: the probe drops the GATT link itself.
		probe.disconnect();
		Probe.assertDisconnected(activity);
		Probe.connectFrom(activity);
		assertNotNull(activity.getLocalActivityManager().getActivity("0"));
	}

	@Test
	public void deviceInformationReachesTheHandlerAndTheCertificationIsLogged() {
		Probe probe = Probe.connectFrom(launch());
		// Cleared after the connect, so the entries checked are those logged by the time the first
		// reading is handled.
		ShadowLog.clear();
		probe.send(72);
		assertEquals("72°C", activity.curTem.getText().toString());
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FirstSAM.TAG)) {
			logged.add(item.msg);
		}
		// BSL 2 is the one-byte value of the probe's 0x2A38 characteristic; the rest come from its
		// Device Information values.
		assertTrue(logged.toString(), logged.containsAll(Arrays.asList("BYTE BSL VAL =2", "count = 1", "length = 10",
				"auth_body_data_MajIG = 129", "auth_body_data_cdcl_cnt = 1", "Certified device class entry[] =32776",
				"cont_reg_struct_data = 2", "cont_reg_bitFType = 65281")));
	}

	@Test
	public void serviceDecodesTheMeasurementFormat() {
		// Gives tearDown a controller to destroy; the HRPService under test is a separate instance
		// set up below.
		launch();
		final List<Bundle> values = new ArrayList<Bundle>();
		HRPService service = Robolectric.setupService(HRPService.class);
		service.setActivityHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Keeps only messages with what 4, the ones whose bundles the assertions read.
				if (msg.what == 4) {
					values.add(msg.getData());
				}
			}
		});
		Probe probe = new Probe();
		// The service issues connectGatt first, so Probe.connect can answer that latest GATT.
		service.connect(probe.device, false);
		probe.connect();
		probe.notify((byte) 0, (byte) 200);
		// Flags 1, then low byte and high byte, is what Probe.send(2180) would notify.
		probe.notify((byte) 1, (byte) 0x84, (byte) 0x08);
		// One notification whose flags add further fields after the value; the last bundle must
		// hold all three.
		probe.notify((byte) 0x19, (byte) 0x3d, (byte) 0x04, (byte) 0x10, (byte) 0x27, (byte) 0xe8, (byte) 0x03, (byte) 0x20, (byte) 0x03);
		Bundle last = values.get(values.size() - 1);
		assertEquals(200, values.get(0).getInt(HRPService.EXTRA + "hrmval"));
		assertEquals(2180, values.get(values.size() - 2).getInt(HRPService.EXTRA + "hrmval"));
		assertEquals(1085, last.getInt(HRPService.EXTRA + "hrmval"));
		assertEquals(10000, last.getInt(HRPService.EXTRA + "eeval"));
		assertEquals(Arrays.asList(1000, 800), last.getIntegerArrayList(HRPService.EXTRA + "rrval"));
		assertTrue(values.get(1).containsKey(HRPService.EXTRA + "bslval"));
		// The second message adds bslval and still carries the 200 from the first notification.
		assertEquals(200, values.get(1).getInt(HRPService.EXTRA + "hrmval"));
	}
}
