/*
 * Shows the fee items as labels on a NumberPicker in a focusable, full-width pop-up. The picker's
 * value is an index into the pop-up's own copy of the list. changeData rebuilds the copy and the
 * labels together, so confirm can turn the picker value back into an item.
 */
package com.ralsaria.bndz.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ralsaria.bndz.passenger.entity.WheelItem;
import com.ralsaria.zhdz.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up wheel of fee items: confirm hands the chosen item to the listener, cancel closes it.
 */
public class ChangeAdditionalFeePopwindow extends PopupWindow {

	public interface OnFeeChosenListener {
		void onClick(WheelItem item);
	}

	private final NumberPicker wheel;
	private List<WheelItem> items = new ArrayList<WheelItem>();
	private OnFeeChosenListener listener;

	public ChangeAdditionalFeePopwindow(Context context, List<WheelItem> items) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_fee_wheel, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		View view = getContentView();
		wheel = (NumberPicker) view.findViewById(R.id.fee_wheel);
		wheel.setWrapSelectorWheel(false);
		view.findViewById(R.id.fee_wheel_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list still leaves one blank label at index 0, so get(0) would throw. In
				// that case confirm only closes the pop-up.
				if (listener != null && !ChangeAdditionalFeePopwindow.this.items.isEmpty()) {
					listener.onClick(ChangeAdditionalFeePopwindow.this.items.get(wheel.getValue()));
				}
				dismiss();
			}
		});
		view.findViewById(R.id.fee_wheel_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The wheel is filled only after both buttons are wired, and it uses the same path that
		// later updates go through.
		changeData(items);
	}

	/** 用新的列表重建滚轮，选中第一项 */
	public void changeData(List<WheelItem> items) {
		// The list is copied, so later changes to the caller's list do not move the labels away
		// from the indexes used on confirm.
		this.items = new ArrayList<WheelItem>(items);
		// The array always holds at least one label so that max ≥ min. An empty list gives [""]
		// with max 0. Three items give three labels with max 2.
		String[] texts = new String[Math.max(this.items.size(), 1)];
		texts[0] = "";
		for (int i = 0; i < this.items.size(); i++) {
			texts[i] = this.items.get(i).toString();
		}
		// The old labels are dropped before the range changes, so growing the range never indexes
		// past a shorter old label array.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(texts.length - 1);
		wheel.setDisplayedValues(texts);
		wheel.setValue(0);
	}

	public void setOnFeeChosenListener(OnFeeChosenListener listener) {
		this.listener = listener;
	}
}
