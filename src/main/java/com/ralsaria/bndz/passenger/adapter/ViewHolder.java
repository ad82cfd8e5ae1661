/*
 * Caches a row's inflated view and its child views. get reuses the holder kept in a recycled row's
 * tag, or inflates a new row. getView looks each child id up once and then serves it from a
 * SparseArray.
 */
package com.ralsaria.bndz.passenger.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row of a CommonAdapter, with its views looked up once.
 */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the tag lets get recover it when ListView hands this row back as
		// convertView.
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// Any non-null convertView must be a row made here, because its tag is cast to ViewHolder.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: the type the caller expects must match the real view, otherwise a
		// ClassCastException is raised at the call site.
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public ViewHolder setText(int viewId, String text) {
		// The id must name a TextView in the row layout.
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
}
