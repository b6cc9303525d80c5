package com.spark.bbiq;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to the end time, showing the time left as h:mm:ss each second. It tells its
 * listener once when five minutes are left and once at the end, and then stops. It stops ticking
 * while hidden; onAttachedToWindow, which the timer page calls when it starts, starts it again.
 */
public class CustomDigitalClock extends TextView {

	public interface ClockListener {
		void remainFiveMinutes();

		void timeEnd();
	}

	private static final long FIVE_MINUTES = 5 * 60 * 1000;

	private final Handler handler = new Handler();
	private long endTime;
	private boolean fiveMinutesTold;
	private ClockListener clockListener;

	private final Runnable ticker = new Runnable() {
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		fiveMinutesTold = false;
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}

	private void tick() {
		if (!isShown()) {
			return;
		}
		long left = Math.max(0, endTime - System.currentTimeMillis());
		long seconds = (left + 999) / 1000;
		setText(String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		if (left <= FIVE_MINUTES && !fiveMinutesTold) {
			fiveMinutesTold = true;
			if (clockListener != null) {
				clockListener.remainFiveMinutes();
			}
		}
		if (left == 0) {
			if (clockListener != null) {
				clockListener.timeEnd();
			}
			return;
		}
		handler.postDelayed(ticker, left % 1000 == 0 ? 1000 : left % 1000);
	}
}
