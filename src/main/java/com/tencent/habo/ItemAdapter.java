/*
 * Backs a list view with records grouped by verdict: dangerous (black or notofficial), then
 * unknown, then safe (white). Each group is led by a header row. The list is rebuilt from
 * ReportManager on every getCount, getItem and getView call, so positions always match the records
 * at the time of that call. A group with no records gets no header.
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

public class ItemAdapter extends BaseAdapter {
	
	class Item {
		public String label = null;
		public Record record = null;
		public int count = 0;
		
		/**
		 * Header rows keep a label and group size with a null record; the other constructor makes
		 * record rows.
		 */
		Item(String value, int cnt) {
			label = value;
			count = cnt;
		}
		
		Item(Record record) {
			this.record = record;
		}
	}
	
	public ItemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return makeList().size();
	}

	@Override
	public Object getItem(int position) {
		return makeList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int rc = 0;
		List<Item> itemList = this.makeList();
		Item item = itemList.get(position);
		// A null record marks a header row; each view is inflated anew and convertView is not
		// reused.
		if (item.record == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
			TextView label = (TextView) view.findViewById(R.id.group_item_label);
			TextView count = (TextView) view.findViewById(R.id.group_item_count);
			label.setText(item.label);
			// The count view is blanked, though the header item holds the group size.
			count.setText("");
		} else {
			 view = ItemViewFactory.creator(mContext, item.record, this);
		}
		rc++;
		return view;
	}
	
	List<Item> makeList() {
		List<Item> temp = new LinkedList<Item>();
		List<Record> bList = ReportManager.getInstance().getRecordListBySafeType(new String[] {"black", "notofficial"});
		List<Record> uList = ReportManager.getInstance().getRecordListBySafeType(new String[] {"unkown"});
		List<Record> gList = ReportManager.getInstance().getRecordListBySafeType(new String[] {"white"});
		
		if (bList.size() != 0) {
			// The three labels read "dangerous apps", "apps of unknown risk" and "safe apps".
			temp.add(new Item("危险应用", bList.size()));
			for (Record record : bList) {
				temp.add(new Item(record));
			}
		}
		
		if (uList.size() != 0) {
			temp.add(new Item("未知风险应用", uList.size()));
			for (Record record : uList) {
				temp.add(new Item(record));
			}
		}
		
		if (gList.size() != 0) {
			temp.add(new Item("安全应用", gList.size()));
			for (Record record : gList) {
				temp.add(new Item(record));
			}
		}
		return temp;
	}

	
	private Context mContext = null;
}
