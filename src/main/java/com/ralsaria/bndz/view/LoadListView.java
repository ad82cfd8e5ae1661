package com.ralsaria.bndz.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsaria.zhdz.passenger.R;

/**
 * A list that asks its listener for the next page when its end (the footer) comes into view.
 * It asks once for each new length of the list, so a page that arrived lets the next scroll to
 * the end load again; setCancelLoad(true) stops asking. A change that replaces the first row is a
 * reload: it starts the asking over, and a short page after it may stop it again.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface ILoadListener {
		void onLoad();
	}

	private final View loading;
	private ILoadListener listener;
	private boolean cancelLoad = false;
	private int loadedAtCount = -1;
	private Object firstRow;

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.footer_load_more, null);
		loading = footer.findViewById(R.id.footer_load_layout);
		loading.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					Object first = adapter.isEmpty() ? null : adapter.getItem(0);
					if (first != firstRow) {
						cancelLoad = false;
						loadedAtCount = -1;
					}
					firstRow = first;
				}
			});
		}
	}

	public void setInterface(ILoadListener listener) {
		this.listener = listener;
	}

	/** 加载完成，隐藏底部 */
	public void loadComplete() {
		loading.setVisibility(View.GONE);
	}

	public void setCancelLoad(boolean cancelLoad) {
		this.cancelLoad = cancelLoad;
		if (cancelLoad) {
			loadComplete();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
		boolean hasRows = totalItemCount > getFooterViewsCount() + getHeaderViewsCount();
		if (atEnd && hasRows && !cancelLoad && listener != null && totalItemCount != loadedAtCount) {
			loadedAtCount = totalItemCount;
			loading.setVisibility(View.VISIBLE);
			listener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
