/*
 * Stand-in for the kankan wheel widget library (kankan.wheel.widget), which no package registry
 * serves: a small working replacement with only the members that bbiq calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item in the middle with its label, two items above and below.
 * A vertical drag turns it one item for each item height dragged; a cyclic wheel wraps around its
 * ends, any other stops at them.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private float lastTouchY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.rgb(255, 224, 178));
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float itemHeight() {
		return Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging down brings the items above the middle into it.
			int steps = (int) ((event.getY() - lastTouchY) / itemHeight());
			if (steps != 0) {
				lastTouchY += steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		float middle = getHeight() / 2f;
		canvas.drawRect(0, middle - h / 2, getWidth(), middle + h / 2, bandPaint);
		itemPaint.setTextSize(h * 0.6f);
		float baseline = middle - (itemPaint.ascent() + itemPaint.descent()) / 2;
		int count = adapter.getItemsCount();
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			itemPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index);
			if (offset == 0 && label != null) {
				text = text + " " + label;
			}
			canvas.drawText(text, getWidth() / 2f, baseline + offset * h, itemPaint);
		}
	}
}
