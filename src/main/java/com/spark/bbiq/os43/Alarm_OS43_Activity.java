/*
 * Plays a looping marimba sound as soon as the activity is created and shows a dialog with the
 * end_timer string that cannot be cancelled; its one button stops the sound, finishes this
 * activity and opens First43.
 */
package com.spark.bbiq.os43;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.spark.ultranatura.bbiq.R;

public class Alarm_OS43_Activity extends Activity {
	
	
	MediaPlayer alarmMusic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		alarmMusic = MediaPlayer.create(Alarm_OS43_Activity.this, R.raw.marimba);
		// Looping keeps the sound going until the button stops it, however long the dialog stays
		// open.
		alarmMusic.setLooping(true);
		alarmMusic.start();
		
		 new AlertDialog.Builder(this).setTitle("Alarm").setMessage(getResources().getString(R.string.end_timer))
		  .setPositiveButton("CLOSE ALARM", 
		    new DialogInterface.OnClickListener() {
		
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  alarmMusic.stop();
		    	  finish();
		    	  
		    	  Intent intent = new Intent(Alarm_OS43_Activity.this, First43.class);
		    	  startActivity(intent);
		    	 
		      }
		    }).setCancelable(false).show();
		 
	}

	@Override
	protected void onDestroy() {
		// Releases the sound when the alarm closes or is re-created, as on rotation.
		alarmMusic.release();
		super.onDestroy();
	}

	

}
