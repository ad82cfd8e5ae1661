/*
 * Fills one row of the order history list from a HistoryOrder: creation time, state name, pickup
 * and drop-off descriptions and a shortened order number. The private helpers turn numeric codes
 * into a visibility constant or display text: the user's evaluation and the order state, which for
 * two states defers to the driver state.
 */
package com.ralsaria.bndz.passenger.adapter;

import android.content.Context;
import android.view.View;

import com.ralsaria.bndz.passenger.entity.HistoryOrder;
import com.ralsaria.bndz.passenger.entity.Order;
import com.ralsaria.zhdz.passenger.R;

import java.util.List;

public class HistoryOrderListAdapter extends CommonAdapter<HistoryOrder> {

	public HistoryOrderListAdapter(Context ctx, List<HistoryOrder> datas) {
		super(ctx, datas, R.layout.item_history_order_list);
	}

	@Override
	public void convert(ViewHolder holder, HistoryOrder t) {
		holder.setText(R.id.item_history_time, t.getCreate_timestamp());
		holder.setText(R.id.item_history_status, t.getState_name());
		holder.setText(R.id.item_history_start, t.getSrc_desc());
		holder.setText(R.id.item_history_end, t.getDst_desc());
		holder.setText(R.id.item_history_order_no, "No." + t.getNo());
		// 只显示订单号的后7位
		try {
			holder.setText(
					R.id.item_history_order_no,
					"No."
							+ t.getNo().substring(t.getNo().length() - 7,
									t.getNo().length()));
		} catch (Exception e) {
		}
	}

	private int visibleState(int state) {
		if (state == 1 || state == 2) {
			return View.VISIBLE;
		} else {
			// INVISIBLE rather than GONE keeps the view's space in the layout.
			return View.INVISIBLE;
		}
	}

	private String getUserPingJia(int evaluate) {
		String desc = "";
		switch (evaluate) {
		case 0:
			desc = "未评价";
			break;
		case 1:
			desc = "好评";
			break;
		case 2:
			desc = "差评";
			break;
		default:
			desc = "异常状态";
			break;
		}
		return desc;
	}

	private String getState(Order t) {
		int state = t.getState();
		String desc = "";
		switch (state) {
		// States 1 and 4 both show the driver-state text, and driver states 2, 5 and unknown codes
		// yield an empty string.
		case 1:
			desc = getDriverState(t.getDriver_state());
			break;
		case 2:
			desc = "已接到乘客";
			break;
		case 3:
			desc = "订单已完成";
			break;
		case 4:
			desc = getDriverState(t.getDriver_state());
			break;
		case 5:
			desc = "作废订单";
			break;
		default:
			desc = "异常状态";
			break;
		}
		return desc;
	}

	private String getDriverState(int driver_state) {
		String state = "";
		switch (driver_state) {
		case 0:
			state = "已抢单";
			break;
		case 1:
			state = "已接到乘客";
			break;
		case 2:
			state = "";
			break;
		case 3:
			state = "投诉乘客爽约，已取消";
			break;
		case 4:
			state = "双方协商一致 ，已取消";
			break;
		case 5:
			state = "";
			break;
		case 6:
			state = "乘客取消";
			break;
		default:
			break;
		}
		return state;
	}

}
