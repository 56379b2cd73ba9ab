/*
 * Pages news JSON objects into a RecyclerView. It adds a footer row at 10 or more entries and one
 * empty-background row when there are none. count and positionR are set from outside and passed
 * into each NewsItemViewHolder during binding, so a row picks up new values only when it is next
 * bound.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsItemAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

	private JSONArray data = new JSONArray();
	private AtomicInteger pageNo = new AtomicInteger(1);
	private Boolean hasMore = true;

	private int count;//列表小点数
	private int positionR;//当前点位置

	public void setCount(int count){
		this.count=count;
	}
	public void setPosition(int position) {
		positionR = position;
	}


	public NewsItemAdapter() {
	}

	@Override
	public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
	}

	@Override
	public int getItemCount() {
		int actualSize = data.length();
		// For example, 0 entries give 1 empty row, 5 give 5, and 12 give 13 including the footer.
		return actualSize == 0 ? 1 : (actualSize >= 10 ? actualSize + 1 : actualSize);
	}

	public void resetAndGetPageNo() {
		pageNo.set(1);
		hasMore = true;
	}

	public int getPageNo() {
		return pageNo.get();
	}

	public void addData(JSONArray newData) throws JSONException {
		// An empty page ends paging without changing the data or pageNo.
		if(newData.length() == 0){
			setHasMore(false);
		}else{
			for (int i = 0; i < newData.length(); i++) {
				data.put(newData.get(i));
			}
			pageNo.incrementAndGet();
		}
	}

	@Override
	public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
		if(data.length() > 0) {
			if (RecycleViewHolderFactory.isFooterView(true, position, data)) {
				holder.updateData(hasMore, position);
			} else {
				// Only news holders receive the dot count and current position.
				if(holder instanceof RecycleViewHolderFactory.NewsItemViewHolder) {
					((RecycleViewHolderFactory.NewsItemViewHolder)holder).setCount(count);
					((RecycleViewHolderFactory.NewsItemViewHolder)holder).setPosition(positionR);

				}
				holder.updateData(data.optJSONObject(position), position);
			}
		}else{
			// The empty state passes a dimension resource id in place of data.
			holder.updateData(R.dimen.bsd20, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return data.length() != 0 ? RecycleViewHolderFactory.isFooterView(true, position, data) ? RecycleViewHolderFactory.FOOTER_VIEWHOLDER : RecycleViewHolderFactory.NEWS_ITEM_VIEWHOLDER : RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
	}

	public JSONArray getData(){
		return data;
	}

	public void setData(JSONArray data) {
		// Replaces the array without notifying and, unlike the market adapters, appends no blank
		// object.
		this.data = data;
	}

	public void setHasMore(Boolean hasMore) {
		// The flag is set before the rebind of position data.length() is scheduled.
		this.hasMore = hasMore;
		notifyItemChanged(data.length());
	}

}
