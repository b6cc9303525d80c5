package com.spark.bbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.bbiq.os43.BluetoothLeService;
import com.spark.ultranatura.bbiq.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.List;

/**
 * The thermometer probe as the tests play it, over Robolectric's Bluetooth shadows: its Heart
 * Rate and Device Information services on the app's GATT connection, and its readings.
 */
class Probe {

	static final String ADDRESS = "00:11:22:33:44:55";
	static final byte[] ICDL = { 0, 1, 0, 10, 2, 0, 0, 6, (byte) 0x81, 0, 0, 1, 0, 2, (byte) 0x80, 0x08, 0, 2, 0, 2,
			(byte) 0xff, 1 };

	final BluetoothDevice device = adapter().getRemoteDevice(ADDRESS);
	BluetoothGatt gatt;
	final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(HRPService.HEART_RATE_MEASUREMENT,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

	static BluetoothAdapter adapter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	/** Starts a screen as Android would, with its services bound and Bluetooth on. */
	static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		bindServices();
		adapter();
		FofChartViewActivity.curTem = 0;
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Service> s : Arrays.asList(HRPService.class, BluetoothLeService.class)) {
			Service service = Robolectric.setupService(s);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, s), new ComponentName(app, s),
					service.onBind(null));
		}
	}

	/** Presses the screen's connect button, picks the probe in the device list and connects. */
	static Probe connectFrom(Activity screen) {
		screen.findViewById(R.id.connectBut).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), picker.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, ADDRESS));
		return new Probe().connect();
	}

	/**
	 * Sends 72, 1085, 2180 and a food code, checking the page after each, and that the chart's
	 * receiver got the readings.
	 */
	void checkReadings(Activity screen, int food, String name, String doneness, int image) {
		send(72);
		assertEquals("72°C", text(screen, R.id.curTem));
		assertEquals("°C", text(screen, R.id.temC));
		send(1085);
		assertEquals("85°C", text(screen, R.id.tarTem));
		send(2180);
		assertEquals("180°F", text(screen, R.id.curTem));
		assertEquals("°F", text(screen, R.id.temC));
		assertEquals(2180, FofChartViewActivity.curTem);
		send(food);
		assertEquals(name, text(screen, R.id.textfood));
		assertEquals(doneness, text(screen, R.id.dur_cooking));
		assertEquals(image, shadowOf(((ImageView) screen.findViewById(R.id.imgfood)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bluetooth_on,
				shadowOf(((ImageView) screen.findViewById(R.id.bluetooth_off)).getDrawable()).getCreatedFromResId());
	}

	/** A target at or below the current temperature opens the screen's target alarm. */
	static void checkTargetAlarm(Activity screen, Class<? extends Activity> alarm) {
		Probe probe = connectFrom(screen);
		probe.send(72);
		probe.send(1085);
		assertNull(shadowOf(screen).getNextStartedActivity());
		probe.send(1060);
		assertEquals(alarm.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page as a disconnect leaves it: Connect, no readings, no chart. */
	static void assertDisconnected(ActivityGroup screen) {
		assertEquals("Connect", text(screen, R.id.connectBut));
		assertEquals("", text(screen, R.id.curTem));
		assertEquals("", text(screen, R.id.textfood));
		assertNull(screen.getLocalActivityManager().getActivity("0"));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static BluetoothGattCharacteristic readable(int uuid, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(HRPService.uuid16(uuid),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		c.setValue(value);
		return c;
	}

	/** Answers the app's latest connectGatt: offers the services, then connects. */
	Probe connect() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		gatt = gatts.get(gatts.size() - 1);
		BluetoothGattService heartRate = new BluetoothGattService(HRPService.HRP_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		measurement.addDescriptor(new BluetoothGattDescriptor(HRPService.CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		heartRate.addCharacteristic(measurement);
		heartRate.addCharacteristic(readable(0x2A38, new byte[] { 2 }));
		BluetoothGattService info = new BluetoothGattService(HRPService.DEVICE_INFORMATION,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		info.addCharacteristic(readable(0x2A29, "Maker".getBytes()));
		info.addCharacteristic(readable(0x2A25, "SN42".getBytes()));
		info.addCharacteristic(readable(0x2A2A, ICDL));
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(heartRate);
		shadow.addDiscoverableService(info);
		shadow.allowCharacteristicNotification(measurement);
		shadow.notifyConnection(ADDRESS);
		idle();
		return this;
	}

	/** Notifies a measurement in the given bytes: flags, then the value and what the flags add. */
	void notify(byte... bytes) {
		measurement.setValue(bytes);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		idle();
	}

	/** Notifies one reading: uint8 where it fits, else uint16. */
	void send(int value) {
		if (value < 256) {
			notify((byte) 0, (byte) value);
		} else {
			notify((byte) 1, (byte) value, (byte) (value >> 8));
		}
	}

	void disconnect() {
		shadowOf(gatt).notifyDisconnection(ADDRESS);
		idle();
	}
}
