/*
 * Adapter that shows ReportFileManager's records, one row per record. makeList rebuilds the item
 * list from the manager on every getCount, getItem and getView call, so each call sees the
 * manager's current contents. A row is either a group header, when an item has no record, or a
 * view from ItemViewFactory.
 */
package com.tencent.habo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ItemViewFileAdapter extends BaseAdapter {
	
	private Context mContext = null;
	
	public ItemViewFileAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The list is rebuilt here as well, so the count reflects the manager at the moment the
		// ListView asks for it.
		return makeList().size();
	}

	@Override
	public Object getItem(int position) {
		return makeList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a fresh view from the current record
		// state. LinkedList.get walks the list, so each lookup is linear in its position.
		List<Item> list = makeList();
		Item item = list.get(position);
		
		View view;
		if (item.record == null) {
			view  = (View) LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
			TextView itemLabel = (TextView) view.findViewById(R.id.group_item_label);
			TextView itemCount = (TextView) view.findViewById(R.id.group_item_count);
			itemLabel.setText(item.label);
			// Group headers show an empty count, whatever the item's count field holds.
			itemCount.setText("");
		} else {
			view  = ItemViewFactory.creator(mContext, item.record, this);
		}

		return view;
	}
	
	List<Item> makeList() {
		List<Item> list = new LinkedList<Item>();
		
		List<Record> records = ReportFileManager.getInstance().getRecordList();
		
		for (Record r : records) {
			Item item = new Item(r);
			list.add(item);
		}

		return list;
	}
	
	/**
	 * Wraps either a header label and count or a single Record; record stays null for headers, and
	 * getView uses that to choose the row type.
	 */
	class Item {
		Item(String label, int count) {
			this.label = label;
			this.count = count;
		}
		
		Item(Record record) {
			this.record = record;
		}
		
		public int count = 0;
		public String label = null;
		public Record record = null;
	}
}
