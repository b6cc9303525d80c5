/*
 * Runs the main screen of a Bluetooth cooking-thermometer app. It is a two-page pager: a cooking
 * page shows temperatures, the food and its doneness, and a timer page sets a countdown alarm. The
 * connect button registers regReceiver, creates the heart-rate-monitor client and opens
 * DeviceListActivity. The chosen address then goes through onActivityResult to connectToDevice.
 * Measurement broadcasts go from regReceiver through updateHeartPulse to changeUI on the UI thread
 * and are rebroadcast. Disconnect, cancel and onDestroy each unregister the receiver, release the
 * client and stop the blink timers.
 */
package com.spark.bbiq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.spark.ultranatura.bbiq.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class FirstHTC extends ActivityGroup implements View.OnClickListener {

	private int mBPM;
	private static final int REQUEST_SELECT_DEVICE = 0;

	ImageView imgFood, bird, g, f;
	TextView textFood, dur_cooking, timeMin, temC, tarTem, curTem;
	ImageView imageview1, imageview2, imageview3, bluetooth;
	private ImageView mcooking;
	private ImageView mtime_on;
	WheelView hours, mins;
	Button but_start, but_stop, but_connect;
	Intent intent;
	PendingIntent pi;
	AlarmManager aManager;
	View cooking, viewF, time;
	LayoutInflater mLi;
	LinearLayout linFood, linWheel, linClo;
	private ViewPager mViewPager;
	LinearLayout linC, linF;
	/**
	 * Last target and current temperatures decoded by changeUI, in Celsius and Fahrenheit. A
	 * target is compared with the current value only when a new target arrives.
	 */
	int tarUiC = 10000, tarUiF = 10000, curUiC = 0, curUiF = 0;
	int isViewOn = 0;
	Window winF;
	String uri;
	/**
	 * Hosts the embedded chart activity under the id "0", which is started and destroyed in
	 * regReceiver and onClick.
	 */
	LocalActivityManager lamF;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * selectTime holds the countdown length in seconds chosen on the wheels; the stop button
	 * reuses it.
	 */
	int alarmIndex, selectTime = 0;

	private static int chartHasView = 0;
	boolean isFirstClose = false;
	Boolean isConnect = false;
	ListView lv;

	/**
	 * The blink timers are always created and cancelled as a pair, so code checks only timerBleoff
	 * for null before cancelling both.
	 */
	Timer timerBleoff;
	Timer timerBleOn;
	public Handler handFir;
	RadioGroup radGro;
	RadioButton radBoi, radSci, radMar, radDig, radBlu, radAla;

	public FirstHTC() {
		lamF = getLocalActivityManager();
	}

	/**
	 * init must run first, because every view field used below is looked up in setUI. The client
	 * is created here only when Bluetooth was off; otherwise it waits for the connect button or a
	 * connection-state broadcast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		init();

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBtAdapter != null) {
			if (mBtAdapter.isEnabled() == false) {
				mBtAdapter.enable();
				Toast toast = Toast.makeText(getApplicationContext(), "NOTE: Enabling Bluetooth!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mHeartRateMonitor = new BluetoothHrmClient(this);
			} else {
				Log.i(TAG + "onCreate", "------实例化BluetoothHrmClient");
			}
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "NOTE: Bluetooth not supported!", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		f.setOnClickListener(this);
		bird.setOnClickListener(this);
		g.setOnClickListener(this);
		linF = (LinearLayout) cooking.findViewById(R.id.linF);
		but_connect.setOnClickListener(this);
		// Hours run 0 to 23 and minutes 0 to 59; the "%02d" format shows minute 5 as "05".
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(getResources().getString(R.string.hour));

		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getResources().getString(R.string.minute));
		mins.setCyclic(false);
		hours.setCurrentItem(0);
		mins.setCurrentItem(0);
		but_stop = (Button) time.findViewById(R.id.but_stop);
		but_start = (Button) time.findViewById(R.id.but_start);
		intent = new Intent(this, AlarmHTCActivity.class);
		// Start and stop both use this one PendingIntent (request code 0), so AlarmManager.cancel
		// in the stop case matches the alarm set in the start case.
		pi = PendingIntent.getActivity(this, 0, intent, 0);
		but_start.setOnClickListener(this);
		but_stop.setOnClickListener(this);

		final ArrayList<View> views = new ArrayList<View>();
		views.add(cooking);
		views.add(time);
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("  ");
		titles.add("  ");
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * RESULT_OK with data connects to the returned address; any other result, such as backing out
	 * of the list, undoes what the connect click started.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_DEVICE:
			// When the DeviceListActivity return, with the selected device
			// address

			if (resultCode == Activity.RESULT_OK && data != null) {

				// The address is kept in a field so the hrm_registered broadcast can connect again
				// later; an empty string means no device is selected.
				mDeviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				connectToDevice(mDeviceAddress);
				mDeviceName = data.getStringExtra(BluetoothDevice.EXTRA_NAME);
				Log.d("receive a device ------------------", "--------------address:   " + mDeviceAddress + "------------------name:  "
						+ mDeviceName);
			} else {
				but_connect.setText(R.string.connect);
				isConnect = false;
				bluetooth.setAlpha(0);
				if (timerBleoff != null) {
					timerBleoff.cancel();
					timerBleOn.cancel();

				}

				mDeviceName = "";
				mDeviceAddress = "";
				// unregisterReceiver throws when the receiver is not registered, which happens if
				// teardown already ran; the exception is ignored so teardown continues.
				try {
					unregisterReceiver(regReceiver);
				} catch (Exception ignore) {
				}

				if (mHeartRateMonitor != null && mDevice != null) {
					mHeartRateMonitor.cancelBackgroundConnection(mDevice);
					Log.i(TAG + "onDisconnectSelected", "-----cancelBackgroundConnection(mDevice);");
				}

				if (mHeartRateMonitor != null) {
					mHeartRateMonitor.deregisterProfile();
					mHeartRateMonitor.finish();
					Log.i(TAG + "onDisconnectSelected", "-----mHeartRateMonitor.finish();");
				}
			}
		}
	}

	/**
	 * Resolves the address to a device and hands it to the client, disconnecting first when a
	 * connection is already reported. mHeartRateMonitor must already exist.
	 */
	private void connectToDevice(String deviceAddress) {
		mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

		if (mIsConnected) {
			mHeartRateMonitor.disconnect(mDevice);
		}

		mHeartRateMonitor.connect(mDevice);
		Log.d("	mHeartRateMonitor.connect(mDevice) ", "---------------------------------------------");
	}

	/**
	 * Repeats the disconnect teardown so the receiver, client and timers do not outlive the
	 * activity.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");

		try {
			unregisterReceiver(regReceiver);
		} catch (Exception ignore) {
		}

		if (mHeartRateMonitor != null && mDevice != null) {
			mHeartRateMonitor.cancelBackgroundConnection(mDevice);
		}

		if (mHeartRateMonitor != null) {
			mHeartRateMonitor.deregisterProfile();
			mHeartRateMonitor.finish();
		}

		if (timerBleoff != null) {
			timerBleoff.cancel();
			timerBleOn.cancel();
		}

		super.onDestroy();

	}

	/**
	 * Returns the action bar's themed context on API 14 and later, and the activity itself below
	 * that.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Context getActionBarThemedContextCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return getActionBar().getThemedContext();
		} else {
			return this;
		}
	}

	/**
	 * Posts onto the UI thread, because changeUI touches views and the caller may run on another
	 * thread.
	 */
	private void updateHeartPulse(final int hrmMeasurementValue) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateHeartrate(hrmMeasurementValue);
			}
		});
	}

	/**
	 * Updates the screen, then rebroadcasts the raw value under the "org.tian" action so any
	 * receiver of that action gets the same number.
	 */
	private synchronized void updateHeartrate(int hrmMeasurementValue) {
		// 定义显示实时数据的方法
		changeUI(hrmMeasurementValue);
		Intent i = new Intent();
		i.setAction("org.tian");
		i.putExtra("com.example.bluetooth.le.EXTRA_DATA", hrmMeasurementValue);
		sendBroadcast(i);

	}

	/**
	 * Adds a plural "s" to the wheel label when the value exceeds 1, for example 2 gives label +
	 * "s" and 1 keeps the label.
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue > 1 ? label + "s" : label);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// The receiver is registered before the device list opens so broadcasts sent while the
		// list is showing are not missed. A second click on the same button runs the disconnect
		// branch.
		case R.id.connectBut:
			if (isConnect == false) {
				but_connect.setText(R.string.disconnect);
				isConnect = true;
				Log.i(TAG + "onConnectSelected", "------registerReceiver");
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.htc.action.hrm_registered");
				intentFilter.addAction("com.htc.action.hrm_connected");
				intentFilter.addAction("com.htc.action.hrm_disconnected");
				intentFilter.addAction("com.htc.action.hrm_measurement");
				intentFilter.addAction("com.htc.action.hrm_body_sensor_location");
				intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
				registerReceiver(regReceiver, intentFilter);

				mBtAdapter = BluetoothAdapter.getDefaultAdapter();

				if (mBtAdapter != null) {
					if (mBtAdapter.isEnabled() == false) {
						mBtAdapter.enable();
						Toast toast = Toast.makeText(getApplicationContext(), "NOTE: Enabling Bluetooth!", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						mHeartRateMonitor = new BluetoothHrmClient(this);
					} else {
						Log.i(TAG + "onCreate", "------实例化BluetoothHrmClient");
						// Unlike onCreate, this branch always creates a new client, so a client
						// exists whenever Bluetooth is available.
						mHeartRateMonitor = new BluetoothHrmClient(this);
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), "NOTE: Bluetooth not supported!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				Intent newIntent = new Intent(this, DeviceListActivity.class); // 选择设备
				newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
				// blinks the bluetooth icon until a measurement arrives
				final Handler myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 4659) {
							bluetooth.setAlpha(255);
							bluetooth.setImageResource(R.drawable.bluetooth_on);
						}
						if (msg.what == 4660)
							bluetooth.setAlpha(0);

					}
				};

				// The on task fires at 0, 2000, 4000 ms and so on, and the off task at 1000, 3000
				// ms and so on. The icon is therefore shown for one second and hidden for one
				// second.
				timerBleOn = new Timer();
				timerBleOn.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 4659;
						myHandler.sendMessage(msg);
					}
				}, 0, 2000);

				timerBleoff = new Timer();
				timerBleoff.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 4660;
						myHandler.sendMessage(msg);
					}
				}, 1000, 2000);

			} else {
				// Clears the readings, releases the client, stops blinking and removes the
				// embedded chart if it is attached.
				curTem.setText("");
				tarTem.setText("");
				textFood.setText("");
				dur_cooking.setText("");
				imgFood.setImageAlpha(0);
				temC.setVisibility(-1);
				timeMin.setVisibility(-1);

				mDeviceName = "";
				mDeviceAddress = "";

				try {
					unregisterReceiver(regReceiver);
				} catch (Exception ignore) {
				}

				if (mHeartRateMonitor != null && mDevice != null) {
					mHeartRateMonitor.cancelBackgroundConnection(mDevice);
					Log.i(TAG + "onDisconnectSelected", "-----cancelBackgroundConnection(mDevice);");
				}

				if (mHeartRateMonitor != null) {
					mHeartRateMonitor.deregisterProfile();
					mHeartRateMonitor.finish();
					Log.i(TAG + "onDisconnectSelected", "-----mHeartRateMonitor.finish();");
				}

				if (timerBleoff != null) {
					timerBleoff.cancel();
					timerBleOn.cancel();

				}

				but_connect.setText(R.string.connect);
				isConnect = false;
				bluetooth.setAlpha(0);
				// A child count of 1 means the chart's decor view is attached to linF.
				if (linF.getChildCount() == 1) {
					winF = lamF.destroyActivity("0", true);
					linF.removeView(viewF);
				}
			}
			break;
			
		// Each social button opens its address in a browser through a VIEW intent.
		case R.id.gplus:
			Intent gin = new Intent();
			gin.setAction("android.intent.action.VIEW");
			gin.addCategory("android.intent.category.BROWSABLE");
			gin.setData(Uri.parse("http://vendor.example"));
			startActivity(gin);

			break;
		case R.id.ftwisterg:
			Intent ftintent = new Intent();
			ftintent.setAction("android.intent.action.VIEW");
			ftintent.addCategory("android.intent.category.BROWSABLE");
			ftintent.setData(Uri.parse("http://twitter.com"));
			startActivity(ftintent);

			break;
		case R.id.f:
			Intent Fintent = new Intent();
			Fintent.setAction("android.intent.action.VIEW");
			Fintent.addCategory("android.intent.category.BROWSABLE");
			Fintent.setData(Uri.parse("http://www.facebook.com"));
			startActivity(Fintent);
			break;
		case R.id.but_start:
			int h = hours.getCurrentItem();
			int m = mins.getCurrentItem();
			// Converts the wheels to seconds, for example 1 h 30 min gives 3600 + 1800 = 5400. The
			// largest choice is 86340 s, and 86340 * 1000 still fits in the int used below.
			selectTime = h * 60 * 60 + m * 60;
			if (selectTime == 0) {
				Toast.makeText(getApplicationContext(), "Please select the time", Toast.LENGTH_SHORT).show();
				break;
			}
			linWheel.setVisibility(View.GONE);
			linClo.setVisibility(1);
			but_stop.setVisibility(1);
			but_start.setVisibility(View.GONE);
			CustomDigitalClock remainTime = (CustomDigitalClock) time.findViewById(R.id.remainTime1);

			remainTime.onAttachedToWindow();
			long curTime = System.currentTimeMillis();
			// The clock and the RTC_WAKEUP alarm share the same end time, now plus selectTime in
			// ms. When it passes, pi launches AlarmHTCActivity.
			remainTime.setEndTime(selectTime * 1000 + curTime);

			aManager.set(AlarmManager.RTC_WAKEUP, selectTime * 1000 + curTime, pi);
			remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

				@Override
				public void remainFiveMinutes() {
				}

				// When the countdown ends, the wheel page is restored so a new time can be chosen.
				@Override
				public void timeEnd() {
					linWheel.setVisibility(1);
					linClo.setVisibility(View.GONE);
					but_stop.setVisibility(View.GONE);
					but_start.setVisibility(1);
					remainTime.setEndTime(curTime + selectTime * 1000);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.end_timer), Toast.LENGTH_SHORT).show();
				}
			});

			break;
		// Restores the wheel page, resets the clock to a full selectTime from now and cancels the
		// pending alarm.
		case R.id.but_stop:
			linWheel.setVisibility(1);
			linClo.setVisibility(View.GONE);
			but_stop.setVisibility(View.GONE);
			but_start.setVisibility(1);
			CustomDigitalClock remainTime1 = (CustomDigitalClock) time.findViewById(R.id.remainTime1);
			long curTime1 = System.currentTimeMillis();
			remainTime1.setEndTime(selectTime * 1000 + curTime1);
			aManager.cancel(pi);
			break;
		}

	}

	private void init() {
		setUI();
	}

	/**
	 * The two pages are inflated without a parent; the pager adapter attaches them. Their child
	 * views must be found on cooking or time, not through the activity's findViewById.
	 */
	private void setUI() {
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mtime_on = (ImageView) findViewById(R.id.timer_on);

		bluetooth = (ImageView) findViewById(R.id.bluetooth_off);
		mLi = LayoutInflater.from(this);
		cooking = mLi.inflate(R.layout.cooking, null);
		time = mLi.inflate(R.layout.time, null);

		f = (ImageView) cooking.findViewById(R.id.f);
		bird = (ImageView) cooking.findViewById(R.id.ftwisterg);
		g = (ImageView) cooking.findViewById(R.id.gplus);

		temC = (TextView) cooking.findViewById(R.id.temC);
		timeMin = (TextView) cooking.findViewById(R.id.timeMin);
		tarTem = (TextView) cooking.findViewById(R.id.tarTem);
		curTem = (TextView) cooking.findViewById(R.id.curTem);
		textFood = (TextView) cooking.findViewById(R.id.textfood);
		dur_cooking = (TextView) cooking.findViewById(R.id.dur_cooking);
		imgFood = (ImageView) cooking.findViewById(R.id.imgfood);

		linWheel = (LinearLayout) time.findViewById(R.id.linWheel);
		linClo = (LinearLayout) time.findViewById(R.id.linClock);
		hours = (WheelView) time.findViewById(R.id.hour);
		mins = (WheelView) time.findViewById(R.id.mins);
		but_connect = (Button) cooking.findViewById(R.id.connectBut);

	}

	/**
	 * Decodes one integer by range. 0–350 is the current °C. 1000–1350 is the target °C, for
	 * example 1075 gives 75 °C. 2032–2662 and 3032–3662 are the current and target °F after
	 * subtracting 2000 or 3000. 4000 clears the food, and 4001–4013 pick a food and its doneness.
	 * Any other value, including Integer.MIN_VALUE, changes nothing.
	 */
	private void changeUI(int intStr) {


		if (intStr >= 0 && intStr <= 350) {
			curTem.setText("" + intStr + "°C");
			temC.setText("°C");
			curUiC = intStr;
		} else
		
		if (intStr >= 1000 && intStr <= 1350) {
			tarTem.setText("" + String.valueOf(intStr - 1000) + "°C");
			temC.setText("°C");
			tarUiC = intStr - 1000;
			// A target at or below the current reading opens TargetAlarmHTCActivity at once; for
			// example, target 1060 with current 62 gives 60 <= 62.
			if (tarUiC <= curUiC) {
				Intent intentToTarC = new Intent(this, TargetAlarmHTCActivity.class);
				startActivity(intentToTarC);
			}

		} else if (intStr >= 2032 && intStr <= 2662) {
			curTem.setText("" + String.valueOf(intStr - 2000) + "°F");
			temC.setText("°F");
			curUiF = intStr - 2000;

		} else if (intStr >= 3032 && intStr <= 3662) {
			tarTem.setText("" + String.valueOf(intStr - 3000) + "°F");
			temC.setText("°F");
			tarUiF = intStr - 3000;
			if (tarUiF <= curUiF) {
				Intent intentTotarF = new Intent(this, TargetAlarmHTCActivity.class);
				startActivity(intentTotarF);
			}

		} else if (intStr == 4000) {
			textFood.setText("");
			imgFood.setImageAlpha(0);
			dur_cooking.setText("");
		} else if (intStr >= 4001 && intStr <= 4003) {
			textFood.setText(R.string.veal);
			imgFood.setImageAlpha(255);
			imgFood.setImageResource(R.drawable.cow);
			if (intStr == 4001)
				dur_cooking.setText(R.string.w_done);
			if (intStr == 4002)
				dur_cooking.setText(R.string.medium);
			if (intStr == 4003)
				dur_cooking.setText(R.string.m_rare);

		} else if (intStr >= 4004 && intStr <= 4007) {
			textFood.setText(R.string.beef);
			imgFood.setImageResource(R.drawable.cow);
			imgFood.setImageAlpha(255);
			if (intStr == 4004)
				dur_cooking.setText(R.string.w_done);
			if (intStr == 4005)
				dur_cooking.setText(R.string.medium);
			if (intStr == 4006)
				dur_cooking.setText(R.string.m_rare);
			if (intStr == 4007)
				dur_cooking.setText(R.string.rare);
		} else if (intStr == 4008) {
			textFood.setText(R.string.chicken);
			imgFood.setImageResource(R.drawable.chicken);
			imgFood.setImageAlpha(255);
			dur_cooking.setText(R.string.w_done);

		} else if (intStr >= 4009 && intStr <= 4010) {
			textFood.setText(R.string.pork);
			imgFood.setImageAlpha(255);
			imgFood.setImageResource(R.drawable.pork);
			if (intStr == 4009)
				dur_cooking.setText(R.string.w_done);
			if (intStr == 4010)
				dur_cooking.setText(R.string.medium);
		} else if (intStr >= 4011 && intStr <= 4013) {
			textFood.setText(R.string.lamb);
			imgFood.setImageAlpha(255);
			imgFood.setImageResource(R.drawable.lamb);
			if (intStr == 4011)
				dur_cooking.setText(R.string.w_done);
			if (intStr == 4012)
				dur_cooking.setText(R.string.medium);
			if (intStr == 4013)
				dur_cooking.setText(R.string.m_rare);
		}
	}

	/**
	 * Asks for confirmation before finishing; the negative button only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(FirstHTC.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.popup_title).setMessage(R.string.popup_message)
				.setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FirstHTC.this.finish();

					}
				}).setNegativeButton(R.string.popup_no, null).show();
	}

	/**
	 * Swaps the timer indicator so it shows timer_on on the cooking page and timer_off on the
	 * timer page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mtime_on.setImageDrawable(getResources().getDrawable(R.drawable.timer_on));

				break;
			case 1:

				mtime_on.setImageDrawable(getResources().getDrawable(R.drawable.timer_off));
				break;

			default:
				break;
			}
		}

	}

	private BluetoothAdapter mBtAdapter;

	/**
	 * Created in onCreate only when Bluetooth was off, on each connect click and on a
	 * connection-state broadcast when still null; every use of it checks for null except
	 * connectToDevice.
	 */
	private BluetoothHrmClient mHeartRateMonitor = null;

	private String TAG = "FirstActivity";
	private boolean appRegistered = true;
	private boolean mIsConnected = false;
	private BluetoothDevice mDevice = null;
	private String mDeviceName = "";
	private String mDeviceAddress = "";

	/**
	 * Dispatches on the broadcast action. Connection-state changes create a missing client,
	 * registration triggers a connect, and a measurement marks the device connected and updates
	 * the screen. A disconnect hides the readings.
	 */
	private final BroadcastReceiver regReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(android.bluetooth.BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
				if (((Integer) intent.getExtras().get(android.bluetooth.BluetoothAdapter.EXTRA_CONNECTION_STATE)) == BluetoothAdapter.STATE_CONNECTED
						&& mHeartRateMonitor == null) {

					Log.i(TAG, "Registering HRM client");
					mHeartRateMonitor = new BluetoothHrmClient(FirstHTC.this);
				}
			} else if (intent.getAction().equals("com.htc.action.hrm_registered")) {
				Log.i(TAG, "Received HRM Registered Intent");
				appRegistered = true;

				// Registration can arrive after the device was chosen, so the connection is made
				// here too whenever an address is stored.
				if (mDeviceAddress.length() > 0) {

					Log.d("connecting----------", "-----------");

					connectToDevice(mDeviceAddress);

				}
			} else if (intent.getAction().equals("com.htc.action.hrm_connected")) {
				mIsConnected = true;

			} else if (intent.getAction().equals("com.htc.action.hrm_measurement")) {
				timeMin.setVisibility(1);
				temC.setVisibility(1);
				bluetooth.setAlpha(255);
				bluetooth.setImageResource(R.drawable.bluetooth_on);
				but_connect.setText(R.string.disconnect);
				isConnect = true;

				// The first measurement proves the link is up, so the blinking stops and the icon
				// stays on.
				if (timerBleoff != null) {
					timerBleoff.cancel();
					timerBleOn.cancel();

				}

				// The chart activity is started only when linF is empty, so repeated measurements
				// do not add it twice.
				if (linF.getChildCount() == 0) {
					Intent intentReCre = new Intent(FirstHTC.this, FofChartViewActivity.class);
					winF = lamF.startActivity("0", intentReCre);
					viewF = winF.getDecorView();

					linF.addView(viewF);

				}
				// Integer.MIN_VALUE as the default falls outside every changeUI range, so a
				// missing extra leaves the display unchanged but is still rebroadcast.
				int hrmMeasurementValue = intent.getIntExtra("extra_hrmvalue", Integer.MIN_VALUE);
				Log.i(TAG, " ----------------------- HRMVALUE = " + hrmMeasurementValue);
				updateHeartPulse(hrmMeasurementValue);

			} else if (intent.getAction().equals("com.htc.action.hrm_disconnected")) {
				bluetooth.setAlpha(0);
				temC.setVisibility(-1);
				timeMin.setVisibility(-1);
				textFood.setText("");
				imgFood.setImageAlpha(0);
				dur_cooking.setText("");
				mIsConnected = false;

				// Removes the chart only if it is attached, the same check the disconnect button
				// uses.
				if (linF.getChildCount() == 1) {
					winF = lamF.destroyActivity("0", true);
					linF.removeView(viewF);
				}

			} else if (intent.getAction().equals("com.htc.action.hrm_body_sensor_location")) {
				intent.getIntExtra("extra_location", Integer.MIN_VALUE);
			}

		}

	};

}
