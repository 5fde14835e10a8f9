/*
 * Margin layout params that also carry a weight read from the XML layout_weight attribute, plus
 * gravity, position and two drag-status fields for the owning layout to set.
 */
package app.slide.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class WeightLayoutParams extends ViewGroup.MarginLayoutParams {
	/**
	 * There is a single entry, so index 0 in the TypedArray below is layout_weight.
	 */
	public static final int[] LAYOUT_ATTRS = new int[] {
		android.R.attr.layout_weight
	};

	/**
	 * The relative weight for this view.
	 */
	public float weight;

	public int gravity;
	public int position;

	public boolean isStretchedStatusByDrag;
	public boolean isCollapsedStatusByDrag;

	public WeightLayoutParams() {
		super(MATCH_PARENT, MATCH_PARENT);
	}

	public WeightLayoutParams(int width, int height) {
		super(width, height);
	}

	public WeightLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

	public WeightLayoutParams(ViewGroup.MarginLayoutParams source) {
		super(source);
	}

	public WeightLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
		final TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
		// The weight defaults to 0 when the attribute is absent, and the array is recycled once it
		// has been read.
		weight = a.getFloat(0, 0);
		a.recycle();
	}
}
