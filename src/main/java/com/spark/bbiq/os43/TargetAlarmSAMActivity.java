/*
 * Starts a looping marimba sound on creation and shows a non-cancellable dialog saying the target
 * temperature was reached; its only button stops the sound, finishes this activity and starts
 * First43.
 */
package com.spark.bbiq.os43;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.spark.ultranatura.bbiq.R;

public class TargetAlarmSAMActivity extends Activity{
	
	MediaPlayer alarmMusic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		alarmMusic = MediaPlayer.create(TargetAlarmSAMActivity.this, R.raw.marimba);
		alarmMusic.setLooping(true);
		alarmMusic.start();
		
		 new AlertDialog.Builder(this).setTitle("Alarm").setMessage("Up to the target temperature")
		  .setPositiveButton("CLOSE ALARM", 
		    new DialogInterface.OnClickListener() {
		
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  alarmMusic.stop();
		    	  // Finishing before starting First43 takes this alarm off the back stack, so back
		    	  // from First43 does not return here; the player is released later in onDestroy.
		    	  finish();
		    	  
		    	  Intent intent = new Intent(TargetAlarmSAMActivity.this, First43.class);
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
