/*
 * Fills one recharge-history row with a masked order number, the getAnount value, the creation
 * time and a state label.
 */
package com.ralsaria.bndz.passenger.adapter;

import android.content.Context;

import com.ralsaria.bndz.passenger.entity.RechargeHistory;
import com.ralsaria.zhdz.passenger.R;

import java.util.List;

public class RechargeHistoryListAdapter extends CommonAdapter<RechargeHistory> {

	public RechargeHistoryListAdapter(Context ctx, List<RechargeHistory> datas) {
		super(ctx, datas, R.layout.item_recharge_history);
	}

	@Override
	public void convert(ViewHolder holder, RechargeHistory t) {
		holder.setText(R.id.item_recharge_no, "充值单号：" + getNo(t.getNo()));
		holder.setText(R.id.item_recharge_acount, "账户：" + t.getAnount());
		holder.setText(R.id.item_recharge_time, "充值时间：" + t.getCreate_timestamp());
		holder.setText(R.id.item_recharge_state, getState(t.getState()));
	}

	// 单号中间部分以****遮蔽，过短时原样返回
	private String getNo(String no) {
		try {
			// Numbers of 7 to 12 characters overlap, e.g. "ABCDEFGH" gives "ABCDEF****BCDEFGH";
			// under 7 characters a substring call throws and the number comes back unmasked.
			String beginS = no.substring(0, 6);
			String endS = no.substring(no.length() - 7);
			return beginS + "****" + endS;
		} catch (Exception e) {
			return no;
		}
	}

	private String getState(int state) {
		String desc = "";
		switch (state) {
		case 0:
			desc = "未支付";
			break;
		case 1:
			desc = "已支付";
			break;
		case 2:
			desc = "退款中";
			break;
		case 3:
			desc = "已退款";
			break;
		case 4:
			desc = "退款失败";
			break;
		case 5:
			desc = "提现已转款";
			break;
		default:
			// Codes outside 0 to 5 keep the raw value visible, e.g. 9 shows as 未知状态(9).
			desc = "未知状态(" + state + ")";
			break;
		}
		return desc;
	}

}
