/*
 * Drives a Bluetooth thermometer screen: it starts and binds an HRPService, receives its connect,
 * disconnect, ready and value messages on mHandler, and decodes each value into temperatures or a
 * food and doneness label. Those messages set mState, and setUiState turns mState into button
 * text, the Bluetooth icon and an embedded FofChartViewActivity. That chart is hosted by the
 * LocalActivityManager under id "0", and the same id is used to start it, restart it and destroy
 * it. A second ViewPager page holds an hour/minute wheel that schedules an AlarmManager alarm
 * opening AlarmSAMActivity. Receivers for bond and adapter state changes reset the selected device
 * when its bond is removed or Bluetooth turns off.
 */
package com.spark.bbiq;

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
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class FirstSAM extends ActivityGroup implements
		View.OnClickListener {

	public static final String TAG = "HRPCollector";

	// Connection states shown by the UI
	private static final int HRP_PROFILE_CONNECTED = 20;
	private static final int HRP_PROFILE_DISCONNECTED = 21;
	private static final int STATE_READY = 10;
	public Handler handFir;

	Window winF;
	LinearLayout linF, linClo;
	LinearLayout linWheel;
	LinearLayout linC;
	RadioGroup radGro;
	RadioButton radMar, radSci, radBoi, radAla, radDig, radBlu;
	int alarmIndex;
	int Tem;
	String uri;

	/**
	 * Holds one of HRP_PROFILE_CONNECTED, HRP_PROFILE_DISCONNECTED or STATE_READY; it is written
	 * only on the UI thread and read by setUiState.
	 */
	public int mState = HRP_PROFILE_DISCONNECTED;

	/**
	 * Hosts the embedded chart activity; onCreate and setUiState address it by the id "0", so that
	 * id must stay the same in every call.
	 */
	LocalActivityManager lamF = this.getLocalActivityManager();
	private ViewPager mViewPager;
	TextView min, C;
	ImageView f, g, bird, imgFood;
	ImageView imageview1, imageview2, imageview3;

	View cooking, time;
	View viewF;
	TextView tarTem, curTem, textFood, dur_cooking;
	/**
	 * Last decoded target and current temperatures, kept apart for Celsius and Fahrenheit;
	 * changeUI compares a target only against the current value in the same unit.
	 */
	int tarUiC = 10000;
	int tarUiF = 10000;
	int curUiC = 0;
	int curUiF = 0;
	private ImageView mcooking;
	private ImageView mtime_on;
	private BluetoothAdapter mBtAdapter;
	Button mdisableHrcp, mbtnHrmNoti, mSelectDevice;

	AlarmManager aManager;
	PendingIntent pi;
	LayoutInflater mLi;
	// wheel
	WheelView hours;

	WheelView mins;
	Button but_stop, but_start, btn_conn;

	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private Context mContext = null;

	Intent intent;
	Button but_connect;
	ListView lv;
	ImageView bluetooth;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private BluetoothDevice mDevice = null;

	private static int conState = 0;

	private static final int STATE_OFF = 10;
	int state;

	private static int chartHasView = 0;

	/**
	 * Does all setup only when a Bluetooth adapter exists; otherwise it finishes early, and
	 * onDestroy checks for a null adapter to skip the teardown.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();

		} else {
			// init must run first, because it inflates the pages and looks up every view used in
			// the rest of this block.
			init();

			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			f.setOnClickListener(this);
			bird.setOnClickListener(this);
			g.setOnClickListener(this);

			linF = (LinearLayout) cooking.findViewById(R.id.linF);
			Intent intentF = new Intent(this, FofChartViewActivity.class);
			// Starts the chart activity under id "0" and puts its decor view inside the cooking
			// page's linF container.
			winF = lamF.startActivity("0", intentF);
			viewF = winF.getDecorView();
			linF.addView(viewF);
			but_connect.setOnClickListener(this);

			// Hours run 0 to 23 and minutes 0 to 59, shown with two digits, so the longest timer
			// is 23 h 59 min.
			hours.setAdapter(new NumericWheelAdapter(0, 23));
			hours.setLabel(getResources().getString(R.string.hour));

			mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			mins.setLabel(getResources().getString(R.string.minute));
			mins.setCyclic(false);

			hours.setCurrentItem(0);
			mins.setCurrentItem(0);

			but_stop = (Button) time.findViewById(R.id.but_stop);
			but_start = (Button) time.findViewById(R.id.but_start);

			intent = new Intent(this, AlarmSAMActivity.class);
			// The same PendingIntent is used to set the alarm and to cancel it, so cancel in the
			// stop button matches the alarm set by start.
			pi = PendingIntent.getActivity(this, 0, intent, 0);
			but_start.setOnClickListener(this);

			but_stop.setOnClickListener(this);

			final ArrayList<View> views = new ArrayList<View>();
			views.add(cooking);
			views.add(time);

			final ArrayList<String> titles = new ArrayList<String>();
			titles.add("  ");
			titles.add("  ");

			// Serves exactly two fixed pages, cooking then time; each page view is its own key, so
			// isViewFromObject is an identity check.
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
				public void destroyItem(View container, int position,
						Object object) {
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

	}

	/**
	 * Parses and logs a device certification block from the service. The first 14 bytes are a
	 * header of 16-bit big-endian fields and one-byte fields. After that come cdcl_cnt two-byte
	 * class entries, then pairs read into three trailer fields. Nothing is returned.
	 */
	public void display_reg_data(byte[] bytes) {
		// Each byte is taken unsigned: 0x80, 0x08 gives 32776.
		int[] value = new int[bytes.length];
		for (int k = 0; k < bytes.length; k++) {
			value[k] = bytes[k] & 0xFF;
		}

		int length = 0;
		int count = 0;
		/* IEEE 11073 Authorization body */
		int auth_body = 0;
		int auth_body_stype = 0;
		int auth_body_slength = 0;

		int auth_body_data_MajIG = 0;
		int auth_body_data_MinIG = 0;
		int auth_body_data_cdcl_cnt = 0;
		int auth_body_data_cdcl_length = 0;

		/* IEEE Certified device class entry */
		int[] g_class_entry = null;

		/* IEEE Continua Reg Cert Data List */
		int cont_reg_struct_data = 0;
		int cont_reg_struct_length = 0;
		int cont_reg_bitFType = 0;

		int i = 0;

		int jump_count = 1; /* Default Jump code */

		boolean d = false;// -- header processing done

		// Each case reads exactly the bytes up to the next case label, so i steps through offsets
		// 0, 2, 4, 5, 6, 8, 9, 10 and 12, and the loop ends after offset 12 sets d.
		while (i < value.length && d == false) {
			switch (i) {
			/* i is offset */
			case 0:
				// Java evaluates the left operand first, so the first byte becomes the high byte:
				// bytes 0x00, 0x03 give a count of 3.
				count = (value[i++] << 8) | value[i++];
				break;
			case 2:
				length = (value[i++] << 8) | value[i++];
				break;
			case 4:
				auth_body = value[i++];
				break;
			case 5:
				auth_body_stype = value[i++];
				break;
			case 6:
				auth_body_slength = (value[i++] << 8) | value[i++];
				break;
			case 8:
				auth_body_data_MajIG = value[i++];
				break;
			case 9:
				auth_body_data_MinIG = value[i++];
				break;
			case 10:
				auth_body_data_cdcl_cnt = (value[i++] << 8) | value[i++];
				break;
			case 12:
				auth_body_data_cdcl_length = (value[i++] << 8) | value[i++];

				// The entry count comes from the data itself: a cdcl_cnt of 2 reads offsets 14 to
				// 17 as two entries. A buffer that ends partway through a field makes the read
				// throw, and the caller in mHandler catches and logs that.
				int[] entries = new int[auth_body_data_cdcl_cnt];

				for (int j = 0; j < auth_body_data_cdcl_cnt; j++) {
					entries[j] = (value[i++] << 8) | value[i++];

				}
				g_class_entry = entries;
				d = true;// -- done with the header
				break;
			default:
				Log.e(TAG, "wrong offset");
				break;
			}
		}

		// Reads the trailer in two-byte steps; jump_count stops at 3, so every pair after the
		// second one overwrites cont_reg_bitFType and the last pair is what gets logged.
		while (i < value.length) {

			switch (jump_count) {
			case 1: /* Jump code */
				cont_reg_struct_data = (value[i++] << 8) | value[i++];
				jump_count++;
				break;
			case 2:
				cont_reg_struct_length = (value[i++] << 8) | value[i++];
				jump_count++;
				break;
			case 3:
				cont_reg_bitFType = (value[i++] << 8) | value[i++];
				break;

			default:
				Log.i(TAG, "wrong count");
				break;
			}
		}

		Log.i(TAG, "------------------IEEE REG CERT DATA---------------");
		Log.i(TAG, "count = " + count);
		Log.i(TAG, "length = " + length);

		Log.i(TAG, "auth_body = " + auth_body);

		Log.i(TAG, "auth_body_stype = " + auth_body_stype);
		Log.i(TAG, "auth_body_slength = " + auth_body_slength);

		Log.i(TAG, "auth_body_data_MajIG = " + auth_body_data_MajIG);
		Log.i(TAG, "auth_body_data_MinIG = " + auth_body_data_MinIG);
		Log.i(TAG, "auth_body_data_cdcl_cnt = " + auth_body_data_cdcl_cnt);
		Log.i(TAG,
				"auth_body_data_cdcl_length = " + auth_body_data_cdcl_length);

		if (g_class_entry != null) {
			Log.i(TAG, "Certified device class entry = ");
			for (int f : g_class_entry) {
				Log.i(TAG, "Certified device class entry[] =" + f);

			}
		}

		Log.i(TAG, "cont_reg_struct_data = " + cont_reg_struct_data);

		Log.i(TAG, "cont_reg_struct_length = " + cont_reg_struct_length);
		Log.i(TAG, "cont_reg_bitFType = " + cont_reg_bitFType);

	}

	/**
	 * Returns the UTF-8 bytes of arg as one positive big number in lower-case hex; for example
	 * "AB" gives bytes 0x41 0x42 and returns "4142". It returns null only if the encoding lookup
	 * throws.
	 */
	public String toHex(String arg) {

		String temp = null;

		try {
			temp = String.format("%x",
					new BigInteger(1, arg.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		return temp;
	}

	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Asks the user to turn Bluetooth on each time the screen resumes while it is off; the
		// answer comes back in onActivityResult, and a refusal finishes the activity.
		if (!mBtAdapter.isEnabled()) {
			Log.i(TAG, "onResume - BT not enabled yet");
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}

		updateUi();

	}

	public void onDestroy() {
		// Without an adapter onCreate finished before init, so there is nothing to undo.
		if (mBtAdapter == null) {
			super.onDestroy();
			return;
		}
		// init both started and bound the service, so it has to be unbound and also stopped;
		// unbinding alone does not end a service that was started.
		unbindService(mServiceConnection);
		unregisterReceiver(deviceStateListener);
		Intent mIntent = new Intent(this, HRPService.class);
		stopService(mIntent);
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Listens for the two actions registered in init: bond changes of any device, and the adapter
	 * turning on or off.
	 */
	private BroadcastReceiver deviceStateListener = new BroadcastReceiver() {
		public void onReceive(Context context, Intent mIntent) {
			String action = mIntent.getAction();

			if (action
					.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				final BluetoothDevice device = mIntent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int devState = mIntent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, -1);
				Log.d(TAG,
						"BluetoothDevice.ACTION_BOND_STATE_CHANGED");
				setUiState();

				// Only the loss of the bond with the device chosen in onActivityResult clears
				// mDevice; the disconnect button's removeBond leads here.
				if (device.equals(mDevice)
						&& devState == BluetoothDevice.BOND_NONE) {

					runOnUiThread(new Runnable() {

						public void run() {
							mDevice = null;
							setUiState();
						}
					});

				}
			}

			// The extra state is kept in a field so the posted Runnable can read it; only
			// STATE_OFF acts, marking the profile disconnected before the UI refreshes.
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				state = mIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				Log.d(TAG,
						"BluetoothAdapter.ACTION_STATE_CHANGED" + "state is"
								+ state);
				runOnUiThread(new Runnable() {

					public void run() {
						if (state == BluetoothAdapter.STATE_OFF) {
							mDevice = null;
							mState = HRP_PROFILE_DISCONNECTED;
							setUiStateForBTOff();
						}
					}
				});
			}

		}

	};

	private HRPService mService = null;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {

			mService = ((HRPService.LocalBinder) rawBinder).getService();
			Log.d(TAG, "onServiceConnected mService= "
					+ mService);
			// Gives the service this activity's handler, which is how the service's connect,
			// disconnect, ready and value messages reach mHandler.
			mService.setActivityHandler(mHandler);

		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**
	 * Turns service messages into UI updates: what 1 is connected, 2 disconnected, 3 ready, 4 a
	 * new value bundle; each state change updates mState and then calls setUiState on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1: // connect
				Log.d(TAG, "mHandler.HRP_CONNECT_MSG");

				runOnUiThread(new Runnable() {

					public void run() {
						mState = HRP_PROFILE_CONNECTED;
						setUiState();
					}
				});
				break;

			case 2: // disconnect
				Log.d(TAG, "mHandler.HRP_DISCONNECT_MSG");
				runOnUiThread(new Runnable() {

					public void run() {
						mState = HRP_PROFILE_DISCONNECTED;
						setUiState();
					}
				});

				break;

			case 3: // ready
				Log.d(TAG, "mHandler.HRP_READY_MSG");
				runOnUiThread(new Runnable() {

					public void run() {
						mState = STATE_READY;
						setUiState();
					}
				});
				break;

			case 4: // value
				Log.d(TAG, "mHandler.HRP_VALUE_MSG");

				final Bundle data = msg.getData();

				/* Body Sensor Location value */
				final byte[] bslval = data
						.getByteArray("com.siso.ble.hrpservice.bslval");

				/* Heart Rate value */
				final int hrmval = data.getInt("com.siso.ble.hrpservice.hrmval", 0);

				Log.d("心跳值为：---",
						"--------------------------------------------" + hrmval);

				// changeUI decodes the int stored under the hrmval key as a temperature or food
				// code, not as a heart rate.
				changeUI(hrmval);
				// The raw value is broadcast with action "org.tian" under the chart receiver's extra for
				// other screens to receive.
				Intent intent = new Intent();
				intent.setAction("org.tian");
				intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", hrmval);
				sendBroadcast(intent);

				/* Energy Expended value */
				int eeval = data.getInt("com.siso.ble.hrpservice.eeval", 0);

				/* Serial number string */
				final String serialno = data
						.getString("com.siso.ble.hrpservice.serialstring");

				/* Manufacturer name */
				final byte[] manfname = data
						.getByteArray("com.siso.ble.hrpservice.manfname");

				/* Device certification */
				final byte[] icdl = data
						.getByteArray("com.siso.ble.hrpservice.icdl");

				/* RR Interval value */
				final ArrayList<Integer> rrval = data
						.getIntegerArrayList("com.siso.ble.hrpservice.rrval");

				/* update all read values in UI thread */
				runOnUiThread(new Runnable() {

					public void run() {

						if (bslval != null) {
							try {
								Log.i(TAG,
										"BYTE BSL VAL ="
												+ bslval[0]);
							} catch (Exception e) {
								Log.e(TAG, e.toString());
							}
						}

						if (serialno != null) {

						}
						if (manfname != null) {
							try {

								new String(manfname, "UTF-8");

							} catch (UnsupportedEncodingException e) {
								Log.e(TAG, e.toString());
							}
						}
						// The certification parse runs inside a catch, so a short or malformed
						// icdl array is only logged.
						if (icdl != null) {

							try {
								display_reg_data(icdl);
							} catch (Exception e) {
								Log.e(TAG, e.toString());
							}

						}
						if (rrval != null && rrval.size() > 0) {
							for (int i = 0; i < rrval.size(); i++) {
								int rr_interval = rrval
										.get(i);
							}

						}
					}

				});

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connectBut:
			// The same button connects or disconnects: when not connected it first makes sure
			// Bluetooth is on, then opens the device picker; the chosen device comes back in
			// onActivityResult.
			if (isConnect == false) {

				if (!mBtAdapter.isEnabled()) {
					Log.i(TAG, "onClick - BT not enabled yet");
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

				}

				else {
					Intent newIntent = new Intent(this,
							DeviceListActivity.class);
					startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
				}

			} else {
				// Clearing isConnect first means the next READY state embeds the chart again;
				// removing the bond triggers the bond-state broadcast that clears mDevice.
				isConnect = false;
				mService.removeBond(mDevice);
			}
			break;
		case R.id.gplus:
			Intent gin = new Intent();
			gin.setAction("android.intent.action.VIEW");
			gin.addCategory("android.intent.category.BROWSABLE");
			gin.setData(Uri.parse("http://www.maker.example"));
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
			// Converts the wheels to seconds: 1 h 30 min gives 3600 + 1800 = 5400 s. The largest
			// choice, 86,340 s, times 1000 still fits in an int.
			selectTime = (hours.getCurrentItem() * 60 * 60)
					+ (mins.getCurrentItem() * 60);
			if (selectTime == 0) {
				Toast.makeText(getApplicationContext(),
						"Please select the time", Toast.LENGTH_SHORT).show();
			} else {
				linWheel.setVisibility(View.GONE);
				linClo.setVisibility(1);
				but_stop.setVisibility(1);
				but_start.setVisibility(View.GONE);
				final CustomDigitalClock remainTime = (CustomDigitalClock) time
						.findViewById(R.id.remainTime1);
				remainTime.onAttachedToWindow();
				long curTime = System.currentTimeMillis();
				remainTime.setEndTime(curTime + selectTime * 1000);
				// RTC_WAKEUP fires at wall-clock time now + selectTime * 1000 ms, for example
				// 5,400,000 ms after the tap, even if the device is asleep.
				aManager.set(AlarmManager.RTC_WAKEUP, curTime + selectTime
						* 1000, pi);
				remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

							@Override
							public void remainFiveMinutes() {

							}

							@Override
							public void timeEnd() {
								// When the on-screen countdown ends, the layout returns to the
								// wheel and start button; the alarm itself is left to
								// AlarmManager.
								linWheel.setVisibility(1);
								linClo.setVisibility(View.GONE);
								but_stop.setVisibility(View.GONE);
								but_start.setVisibility(1);
								remainTime.setEndTime(curTime + selectTime
										* 1000);
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.end_timer),
										Toast.LENGTH_SHORT).show();
							}
						});

			}
			break;
		case R.id.but_stop:

			// Restores the wheel layout and cancels the pending alarm; selectTime still holds the
			// last started duration.
			linWheel.setVisibility(1);
			linClo.setVisibility(View.GONE);
			but_stop.setVisibility(View.GONE);
			but_start.setVisibility(1);
			final CustomDigitalClock remainTime = (CustomDigitalClock) time
					.findViewById(R.id.remainTime1);
			long curTime = System.currentTimeMillis();
			remainTime.setEndTime(curTime + selectTime * 1000);
			aManager.cancel(pi);
			break;
		default:
			break;

		}

	}

	/**
	 * Must run before any view or service use in onCreate: setUI looks up the views, then the
	 * service is started and bound, and then the receiver is registered.
	 */
	private void init() {

		setUI();

		Log.d(TAG, "init() mService= " + mService);
		Intent bindIntent = new Intent(this, HRPService.class);
		// Starting as well as binding keeps the service alive apart from this binding; mService
		// stays null until onServiceConnected runs.
		startService(bindIntent);
		bindService(bindIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		registerReceiver(deviceStateListener, filter);

	}

	int selectTime;

	/**
	 * Only the pager and the Bluetooth icon come from the activity layout; every other view is
	 * looked up in the two inflated pages, so it exists before those pages are shown.
	 */
	private void setUI() {
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		bluetooth = (ImageView) findViewById(R.id.bluetooth_off);
		mLi = LayoutInflater.from(this);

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
		C = (TextView) cooking.findViewById(R.id.temC);
		min = (TextView) cooking.findViewById(R.id.timeMin);
		linWheel = (LinearLayout) time.findViewById(R.id.linWheel);
		linClo = (LinearLayout) time.findViewById(R.id.linClock);
		hours = (WheelView) time.findViewById(R.id.hour);
		mins = (WheelView) time.findViewById(R.id.mins);
		but_connect = (Button) cooking.findViewById(R.id.connectBut);

	}

	boolean isFirstClose = false;
	Boolean isConnect = false;

	/**
	 * Decodes a reading by range: 0 to 350 is current °C, 1000 to 1350 target °C, 2032 to 2662
	 * current °F, 3032 to 3662 target °F, 4000 clears the food, and 4001 to 4013 pick a food and
	 * doneness. Any other value is ignored.
	 */
	private void changeUI(int value) {
		int intStr = value;

		if (intStr >= 0 && intStr <= 350) {
			curTem.setText(String.valueOf(intStr) + "°" + "C");
			curUiC = intStr;
			C.setText("°" + "C");
		} else if (intStr >= 1000 && intStr <= 1350) {
			// Subtracts the range base, so 1180 shows a target of 180 °C.
			tarTem.setText(String.valueOf(intStr - 1000) + "°" + "C");
			C.setText("°" + "C");
			tarUiC = intStr - 1000;

			// The target alarm is checked only when a target reading arrives: with a current value
			// of 185 °C, a target of 180 °C opens TargetAlarmSAMActivity, but a current value that
			// later rises past the target does not trigger it here.
			if (tarUiC <= curUiC) {

				Intent intentToTarC = new Intent(this,
						TargetAlarmSAMActivity.class);
				startActivity(intentToTarC);

			}
		} else if (intStr >= 2032 && intStr <= 2662) {
			// Subtracting 2000 turns 2212 into 212 °F.
			curTem.setText(String.valueOf(intStr - 2000) + "°" + "F");
			curUiF = intStr - 2000;
			C.setText("°" + "F");
		} else if (intStr >= 3032 && intStr <= 3662) {
			tarTem.setText(String.valueOf(intStr - 3000) + "°" + "F");
			C.setText("°" + "F");
			tarUiF = intStr - 3000;
			// Same rule as the Celsius target: the alarm opens only when a new Fahrenheit target
			// is at or below the last Fahrenheit current reading.
			if (tarUiF <= curUiF) {

				Intent intentTotarF = new Intent(this,
						TargetAlarmSAMActivity.class);
				startActivity(intentTotarF);

			}
		} else if (intStr == 4000) {
			// 4000 empties the food text and doneness and makes the image fully transparent; each
			// food code sets the alpha back to 255.
			textFood.setText("");
			imgFood.setImageAlpha(0);
			dur_cooking.setText("");

		} else if (intStr >= 4001 && intStr <= 4003) {
			// Within each food block, the exact code picks the doneness; for example 4002 shows
			// veal with the medium string.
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
	 * Handles the two requests this screen starts: the device picker and the Bluetooth enable
	 * prompt.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {

		case REQUEST_SELECT_DEVICE:

			if (resultCode == Activity.RESULT_OK && data != null) {
				// The picker returns the device address as a string, which getRemoteDevice turns
				// into a BluetoothDevice.
				final String deviceAddress = data
						.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
				mDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(deviceAddress);
				Log.d(TAG, "... onActivityResultdevice.address==" + mDevice
						+ "mserviceValue" + mService);
				updateUi();
				// Assumes the service is already bound; the connection result comes back later as
				// a mHandler message.
				mService.connect(mDevice, false);

			}

			break;
		case REQUEST_ENABLE_BT:

			if (resultCode == Activity.RESULT_OK) {

				Toast.makeText(this, "Bluetooth has turned on ",
						Toast.LENGTH_SHORT).show();

			}

			else {

				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, "Problem in BT Turning ON ",
						Toast.LENGTH_SHORT).show();
				// Refusing to turn on Bluetooth closes the whole screen.
				finish();
			}

			break;
		default:
			Log.e(TAG, "wrong requst Code");
			break;
		}
	}

	/**
	 * Applies mState to the UI. The case for mState runs first, and then a null device is only
	 * logged.
	 */
	private void setUiState() {
		Log.d(TAG, "... setUiState.mState" + mState);

		switch (mState) {
		case STATE_READY:
			// Notifications are switched on only when the service reports ready, not when it
			// reports connected.
			mService.enableHRNotification(mDevice);

			but_connect.setText(R.string.disconnect);
			bluetooth.setAlpha(255);
			bluetooth.setImageResource(R.drawable.bluetooth_on);
			min.setText("Min.");
			// isConnect stops repeated ready messages from adding the chart view more than once;
			// it becomes true here and false again on disconnect or when the button is pressed.
			if (isConnect == false) {

				Intent intentReCre = new Intent(this,
						FofChartViewActivity.class);
				winF = lamF.startActivity("0", intentReCre);
				viewF = winF.getDecorView();
				linF.addView(viewF);
				isConnect = true;
			}

			break;
		case HRP_PROFILE_CONNECTED:
			Log.i(TAG, "STATE_CONNECTED::device name" + mDevice.getName());

			Log.i(TAG, "connected------------------------------------------------------------------");
			break;

		case HRP_PROFILE_DISCONNECTED:
			Log.i(TAG, "disconnected----");
			// Blanks every reading and label so no stale values stay on screen.
			but_connect.setText(R.string.connect);
			bluetooth.setAlpha(0);
			curTem.setText("");
			tarTem.setText("");
			textFood.setText("");
			imgFood.setAlpha(0);
			dur_cooking.setText("");
			C.setText("");
			min.setText("");
			textFood.setText("");
			imgFood.setImageAlpha(0);
			dur_cooking.setText("");

			isConnect = false;
			// Destroys chart "0" and removes its view; the next ready state starts it again with a
			// fresh view.
			winF = lamF.destroyActivity("0", true);
			linF.removeView(viewF);

			break;
		default:
			Log.e(TAG, "wrong mState");

			break;
		}
		if (mDevice == null) {
			Log.i(TAG, "device null");

		}
	}

	private void setUiStateForBTOff() {
		setUiState();
	}

	/**
	 * Posts setUiState to the UI thread, so callers do not need to be on it.
	 */
	private void updateUi() {
		runOnUiThread(new Runnable() {

			public void run() {

				setUiState();
			}
		});
	}

	/**
	 * Page changes have no effect; both pages stay built for as long as the activity lives.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {

			default:
				break;

			}

		}

	}

	/**
	 * Back asks for confirmation; the yes button finishes the activity, and the no button only
	 * closes the dialog.
	 */
	@Override
	public void onBackPressed() {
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

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Adds "s" to the label only for values above 1: 1 keeps "hour", 2 gives "hours".
				wheel.setLabel(newValue > 1 ? label + "s" : label);
			}
		});
	}

}
