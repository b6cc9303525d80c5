/*
 * Plays a looping alarm sound with a fixed "target reached" dialog that only its button can close.
 * Pressing the button stops the sound, closes this screen and opens FirstHTC. The player is
 * created in onCreate and released in onDestroy.
 */
package com.spark.bbiq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.spark.ultranatura.bbiq.R;

public class TargetAlarmHTCActivity extends Activity {
	MediaPlayer alarmMusic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// MediaPlayer.create returns a player that is already prepared, so start can follow
		// without a prepare call.
		alarmMusic = MediaPlayer.create(this, R.raw.marimba);
		alarmMusic.setLooping(true);
		alarmMusic.start();
		
		// The dialog is not cancelable, so Back or a tap outside cannot dismiss it and leave the
		// looping sound playing.
		new AlertDialog.Builder(this)
		.setTitle("Alarm")
		.setMessage("Up to the target temperature")
		.setPositiveButton("CLOSE ALARM", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
            	// Stop the alarm music
				alarmMusic.stop();
                // finish only asks for this screen to close, so the lines after it still run with
                // this activity as the context.
                TargetAlarmHTCActivity.this.finish();
                // After close the alarm, go to FirstHTC
                
                
                Intent intent = new Intent(TargetAlarmHTCActivity.this, FirstHTC.class);
                TargetAlarmHTCActivity.this.startActivity(intent);
			}
		})
		.setCancelable(false)
		.show();
	}

	@Override
	protected void onDestroy() {
		// Releases the sound when the alarm closes or is re-created, as on rotation.
		alarmMusic.release();
		super.onDestroy();
	}
}
