/*
 * Base adapter for ListView rows. It counts and fetches items straight from the list it was given,
 * gets a recycled or newly inflated row through ViewHolder.get, and leaves filling that row to the
 * subclass's convert. Changes to the list appear once notifyDataSetChanged is called.
 */
package com.ralsaria.bndz.passenger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list, one row layout per item; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected final Context ctx;
	/**
	 * Held by reference, not copied, so callers change the rows by editing their own list.
	 */
	protected final List<T> datas;
	private final int layoutId;

	public CommonAdapter(Context ctx, List<T> datas, int layoutId) {
		this.ctx = ctx;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(ctx, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);
}
