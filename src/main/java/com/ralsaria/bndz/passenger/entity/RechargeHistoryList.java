/*
 * A page of records plus a lastPage flag that tells the caller when to stop asking for further
 * pages.
 */
package com.ralsaria.bndz.passenger.entity;

import java.util.List;

/**
 * One page of recharge records.
 */
public class RechargeHistoryList {

	private List<RechargeHistory> list;
	private boolean lastPage;

	public List<RechargeHistory> getList() {
		return list;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
