/*
 * Hosts two pages in a ViewPager: the probe page, driven by broadcasts from the bound
 * BluetoothLeService, and a countdown timer page. The connect button opens DeviceListActivity, and
 * the address chosen there is passed to the service. GATT broadcasts then update the button, the
 * icon and the chart, which is hosted as a local activity while connected. Each reading is one int
 * that changeUI decodes into a current or target temperature or a food, opening the target alarm
 * when the current value has reached the target. The timer page starts a CustomDigitalClock and
 * sets a wake-up alarm for the same end time.
 */
package com.spark.bbiq.os43;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.bbiq.CustomDigitalClock;
import com.spark.bbiq.DeviceListActivity;
import com.spark.bbiq.FofChartViewActivity;
import com.spark.ultranatura.bbiq.R;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

/**
 * The start screen on Android 4.3 and later. Page 0 shows the probe's readings, the chart, the
 * connect button and the links; page 1 is the countdown timer. The probe is read through
 * BluetoothLeService, whose broadcasts drive the page.
 */
public class First43 extends ActivityGroup implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult tells apart.
	 */
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// Food codes 4001 to 4013, in order: the food, its image and the doneness of each code.
	private static final int[] FOOD = { R.string.veal, R.string.veal, R.string.veal, R.string.beef,
			R.string.beef, R.string.beef, R.string.beef, R.string.chicken, R.string.pork, R.string.pork,
			R.string.lamb, R.string.lamb, R.string.lamb };
	private static final int[] FOOD_IMAGE = { R.drawable.cow, R.drawable.cow, R.drawable.cow,
			R.drawable.cow, R.drawable.cow, R.drawable.cow, R.drawable.cow, R.drawable.chicken,
			R.drawable.pork, R.drawable.pork, R.drawable.lamb, R.drawable.lamb, R.drawable.lamb };
	private static final int[] DONENESS = { R.string.w_done, R.string.medium, R.string.m_rare,
			R.string.w_done, R.string.medium, R.string.m_rare, R.string.rare, R.string.w_done,
			R.string.w_done, R.string.medium, R.string.w_done, R.string.medium, R.string.m_rare };

	private BluetoothAdapter mBtAdapter;
	private BluetoothLeService mBluetoothLeService;

	/**
	 * Runs the chart activity whose window is placed in linF.
	 */
	LocalActivityManager lamF = this.getLocalActivityManager();
	private ViewPager mViewPager;
	View cooking, time, viewF;
	Window winF;
	LinearLayout linF, linWheel, linClo;
	TextView tarTem, curTem, textFood, dur_cooking, temC, timeMin;
	ImageView f, g, bird, imgFood, bluetooth;
	Button but_connect, but_start, but_stop;
	WheelView hours, mins;
	AlarmManager aManager;
	/**
	 * Opens Alarm_OS43_Activity; Start sets this same object and Stop cancels it.
	 */
	PendingIntent pi;
	/**
	 * Timer length in seconds.
	 */
	int selectTime;
	// 10000 is above any target, so no target alarm fires until a real target arrives.
	int tarUiC = 10000, tarUiF = 10000, curUiC = 0, curUiF = 0;
	/**
	 * True between the connected broadcast and a disconnect; decides what the connect button does.
	 */
	Boolean isConnect = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the screen finishes before anything is registered or bound, which is
		// why onDestroy checks mBtAdapter.
		if (mBtAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Fills the view fields, so it must run before the listeners below are attached.
		setUI();

		f.setOnClickListener(this);
		bird.setOnClickListener(this);
		g.setOnClickListener(this);
		but_connect.setOnClickListener(this);
		but_start.setOnClickListener(this);
		but_stop.setOnClickListener(this);

		// Wheel positions are the values themselves: hours 0 to 23, minutes 0 to 59.
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(getResources().getString(R.string.hour));
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getResources().getString(R.string.minute));
		mins.setCyclic(false);

		pi = PendingIntent.getActivity(this, 0, new Intent(this, Alarm_OS43_Activity.class), 0);

		final View[] views = { cooking, time };
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's object is its view itself.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.length;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views[position]);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views[position]);
				return views[position];
			}
		});

		// mBluetoothLeService stays null until onServiceConnected.
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		registerReceiver(mGattUpdateReceiver, filter);
	}

	private void setUI() {
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		bluetooth = (ImageView) findViewById(R.id.bluetooth_off);
		LayoutInflater mLi = LayoutInflater.from(this);
		cooking = mLi.inflate(R.layout.cooking, null);
		time = mLi.inflate(R.layout.time, null);

		f = (ImageView) cooking.findViewById(R.id.f);
		bird = (ImageView) cooking.findViewById(R.id.ftwisterg);
		g = (ImageView) cooking.findViewById(R.id.gplus);
		tarTem = (TextView) cooking.findViewById(R.id.tarTem);
		curTem = (TextView) cooking.findViewById(R.id.curTem);
		textFood = (TextView) cooking.findViewById(R.id.textfood);
		dur_cooking = (TextView) cooking.findViewById(R.id.dur_cooking);
		imgFood = (ImageView) cooking.findViewById(R.id.imgfood);
		temC = (TextView) cooking.findViewById(R.id.temC);
		timeMin = (TextView) cooking.findViewById(R.id.timeMin);
		linF = (LinearLayout) cooking.findViewById(R.id.linF);
		but_connect = (Button) cooking.findViewById(R.id.connectBut);
		linWheel = (LinearLayout) time.findViewById(R.id.linWheel);
		linClo = (LinearLayout) time.findViewById(R.id.linClock);
		hours = (WheelView) time.findViewById(R.id.hour);
		mins = (WheelView) time.findViewById(R.id.mins);
		but_start = (Button) time.findViewById(R.id.but_start);
		but_stop = (Button) time.findViewById(R.id.but_stop);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refusal to turn Bluetooth on closes the screen in onActivityResult.
		if (!mBtAdapter.isEnabled()) {
			// Asked again on each resume while Bluetooth is off.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
	}

	@Override
	public void onDestroy() {
		if (mBtAdapter != null) {
			// Undoes the registration and binding made in onCreate; skipped when onCreate ended
			// early.
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The extra is the address string that DeviceListActivity put under EXTRA_DEVICE.
				mBluetoothLeService.connect(data.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode != Activity.RESULT_OK) {
				Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// The cast holds because the service runs in this process and its onBind returns a
			// LocalBinder.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) rawBinder).getService();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				isConnect = true;
				but_connect.setText(R.string.disconnect);
				bluetooth.setImageResource(R.drawable.bluetooth_on);
				timeMin.setText("Min.");
				// The chart is hosted under the id "0" while connected.
				if (linF.getChildCount() == 0) {
					winF = lamF.startActivity("0", new Intent(First43.this, FofChartViewActivity.class));
					viewF = winF.getDecorView();
					linF.addView(viewF);
				}
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				setDisconnected();
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				// A missing extra reads as 0, which changeUI shows as 0 °C.
				changeUI(intent.getIntExtra(BluetoothLeService.EXTRA_DATA, 0));
			}
		}
	};

	private void setDisconnected() {
		isConnect = false;
		but_connect.setText(R.string.connect);
		bluetooth.setImageResource(R.drawable.bluetooth_off);
		curTem.setText("");
		tarTem.setText("");
		textFood.setText("");
		// Alpha 0 hides the food image without removing it.
		imgFood.setImageAlpha(0);
		dur_cooking.setText("");
		temC.setText("");
		timeMin.setText("");
		// One child means the chart is present, so its activity is destroyed and its view removed.
		if (linF.getChildCount() == 1) {
			winF = lamF.destroyActivity("0", true);
			linF.removeView(viewF);
		}
	}

	/**
	 * Decodes one reading as FirstSAM does: 0 to 350 current °C, 1000 + target °C, 2000 + current
	 * °F, 3000 + target °F, 4000 no food, 4001 to 4013 a food and doneness.
	 */
	private void changeUI(int value) {
		// Example: 1250 sets the target to 250 °C, and with curUiC at 260 the alarm screen opens
		// at once. The alarm is checked only when a target arrives, not on each new current value.
		if (value >= 0 && value <= 350) {
			curTem.setText(value + "°C");
			temC.setText("°C");
			curUiC = value;
		} else if (value >= 1000 && value <= 1350) {
			tarTem.setText((value - 1000) + "°C");
			temC.setText("°C");
			tarUiC = value - 1000;
			if (tarUiC <= curUiC) {
				startActivity(new Intent(this, TargetAlarmSAMActivity.class));
			}
		} else if (value >= 2032 && value <= 2662) {
			curTem.setText((value - 2000) + "°F");
			temC.setText("°F");
			curUiF = value - 2000;
		} else if (value >= 3032 && value <= 3662) {
			tarTem.setText((value - 3000) + "°F");
			temC.setText("°F");
			tarUiF = value - 3000;
			if (tarUiF <= curUiF) {
				startActivity(new Intent(this, TargetAlarmSAMActivity.class));
			}
		} else if (value == 4000) {
			textFood.setText("");
			imgFood.setImageAlpha(0);
			dur_cooking.setText("");
		} else if (value >= 4001 && value <= 4013) {
			// The index is value - 4001: 4005 gives index 4, beef at medium doneness.
			textFood.setText(FOOD[value - 4001]);
			imgFood.setImageResource(FOOD_IMAGE[value - 4001]);
			imgFood.setImageAlpha(255);
			dur_cooking.setText(DONENESS[value - 4001]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connectBut:
			// The same button connects or disconnects, depending on isConnect.
			if (isConnect == false) {
				if (!mBtAdapter.isEnabled()) {
					startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
				} else {
					startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_SELECT_DEVICE);
				}
			} else {
				// Disconnects and releases the link, then clears the page at once instead of
				// waiting for the disconnected broadcast.
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				setDisconnected();
			}
			break;
		case R.id.gplus:
			openLink("http://www.maker.example");
			break;
		case R.id.ftwisterg:
			openLink("http://twitter.com");
			break;
		case R.id.f:
			openLink("http://www.facebook.com");
			break;
		case R.id.but_start:
			// The wheels give seconds: 1 h 30 min is 5400.
			selectTime = hours.getCurrentItem() * 60 * 60 + mins.getCurrentItem() * 60;
			if (selectTime == 0) {
				Toast.makeText(getApplicationContext(), "Please select the time", Toast.LENGTH_SHORT).show();
				break;
			}
			showClock(true);
			CustomDigitalClock remainTime = (CustomDigitalClock) time.findViewById(R.id.remainTime1);
			// Called directly to restart ticking. The first tick is only posted, so it runs after
			// this handler has set the end time and the listener.
			remainTime.onAttachedToWindow();
			long curTime = System.currentTimeMillis();
			// The int product stays in range: the longest choice, 23 h 59 min, is 86340 s, or
			// 86,340,000 ms.
			remainTime.setEndTime(curTime + selectTime * 1000);
			// RTC_WAKEUP fires at the same wall-clock end time even if the device sleeps, opening
			// Alarm_OS43_Activity through pi.
			aManager.set(AlarmManager.RTC_WAKEUP, curTime + selectTime * 1000, pi);
			remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

				@Override
				public void remainFiveMinutes() {
				}

				@Override
				public void timeEnd() {
					// Only resets the page; the alarm screen comes from pi.
					showClock(false);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.end_timer),
							Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.but_stop:
			showClock(false);
			// pi is the PendingIntent that but_start set, so this cancels that alarm.
			aManager.cancel(pi);
			break;
		default:
			break;
		}
	}

	/** Shows the running clock with Stop, or the wheels with Start. */
	private void showClock(boolean running) {
		// The four visibilities switch together, so exactly one of Start and Stop shows.
		linWheel.setVisibility(running ? View.GONE : View.VISIBLE);
		linClo.setVisibility(running ? View.VISIBLE : View.GONE);
		but_stop.setVisibility(running ? View.VISIBLE : View.GONE);
		but_start.setVisibility(running ? View.GONE : View.VISIBLE);
	}

	private void openLink(String address) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Throws ActivityNotFoundException when nothing can open the link.
		startActivity(intent);
	}

	/**
	 * Asks for confirmation before closing.
	 */
	@Override
	public void onBackPressed() {
		// Only the positive button finishes; the negative button just closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.popup_title)
				.setMessage(R.string.popup_message)
				.setPositiveButton(R.string.popup_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}

						}).setNegativeButton(R.string.popup_no, null).show();
	}
}
