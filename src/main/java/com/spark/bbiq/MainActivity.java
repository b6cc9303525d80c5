/*
 * Splash screen that picks the next screen from the device brand and Android release. HTC or
 * Samsung on release 4.2.2 opens FirstHTC or FirstSAM, and every other device opens First43.
 * getInfo sets these flags in onCreate before a one-shot timer fires after one second, starts the
 * chosen screen and finishes the splash.
 */
package com.spark.bbiq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.spark.bbiq.os43.First43;
import com.spark.ultranatura.bbiq.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	boolean b = false;
	boolean bHtc = false;
	boolean bSam = false;
	boolean os43 = false;
	Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getInfo();
		
		timer = new Timer();
		// The task runs on the Timer's own background thread, not the UI thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(bHtc)
				{
					Intent intent=new Intent(MainActivity.this, FirstHTC.class);
					startActivity(intent);
					MainActivity.this.finish();
				}
				else if(bSam)
				{
					Intent intentSam=new Intent(MainActivity.this, FirstSAM.class);
					startActivity(intentSam);
					MainActivity.this.finish();		
				}
				else {
					// This covers any device that is neither HTC nor Samsung on exactly 4.2.2, for
					// example HTC on 4.2.1, whatever its release.
					Intent intentSam=new Intent(MainActivity.this, First43.class);
					startActivity(intentSam);
					MainActivity.this.finish();
				}
			}
		};
		timer.schedule(task, 1000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the timer, so no screen opens after the user left.
		timer.cancel();
		super.onDestroy();
	}
	
	private static final String TAG = "MainActivity";
	private void getInfo(){
       
       TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
       
       String  l_szModel = Build.MODEL;
       String  l_szDevice = Build.BRAND;      
       String  l_szAndroidRelease = Build.VERSION.RELEASE;
       
       Log.i(TAG,"手机型号："+l_szModel+"手机品牌："+l_szDevice+"手机系统："+l_szAndroidRelease);
       Log.i(TAG," 型号 length:"+l_szModel.length()+"品牌：length:"+l_szDevice.length()+"系统length:"+l_szAndroidRelease);
       
       // The brand compare ignores case, so "HTC" matches. The release must equal "4.2.2" exactly,
       // so "4.2" does not.
       if(l_szDevice.equalsIgnoreCase("htc") && l_szAndroidRelease.equalsIgnoreCase("4.2.2"))
       {
    	   	bHtc = true;
			Log.i(TAG,"htc 4.2.2");
       }
       else if(l_szDevice.equalsIgnoreCase("samsung") && l_szAndroidRelease.equalsIgnoreCase("4.2.2"))
       {
    	   bSam = true;
    	   Log.i(TAG,"SAMSUNG 4.2.2");
       }
       else {
    	   os43 = true;
    	   Log.i(TAG,(" 系统>=4.3"));
       }
    }
}
