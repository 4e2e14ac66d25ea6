/*
 * Adapter that shows SettingActivity.menuItems as list rows. Items flagged TYPE_TOGGLE use the
 * group item layout with only a title. Other items use the regular row layout with an arrow image,
 * and for TYPE_ACTION items that image becomes a clickable switch showing the stored
 * PREFERENCES_NOTIFICATION state.
 */
package com.tencent.habo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class SettingAdapter extends BaseAdapter {
	final SettingActivity activity;

	SettingAdapter(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.menuItems.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.menuItems[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so click handling relies on position rather than id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// TYPE_TOGGLE is tested first, so an item carrying both flags gets the group layout and no
		// switch.
		if ((activity.menuItems[position].flags & SettingActivity.TYPE_TOGGLE) != 0) {
			// A fresh view is inflated on every call; convertView is not reused.
			v = activity.inflater.inflate(R.layout.setting_group_item_layout, null);

			TextView t = (TextView) v.findViewById(R.id.setting_group_item_text);
			t.setText(activity.menuItems[position].title);
		} else {
			v = activity.inflater.inflate(R.layout.setting_item_layout, null);

			TextView t = (TextView) v.findViewById(R.id.setting_item_text);
			t.setText(activity.menuItems[position].title);
	        
			ImageView arrow = (ImageView) v.findViewById(R.id.setting_item_arrow);
			if ((activity.menuItems[position].flags & SettingActivity.TYPE_ACTION) != 0) {
				arrow.setOnClickListener(activity.onClickListener);
				arrow.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				// The switch drawable reflects the saved preference, defaulting to on when nothing
				// is stored.
				boolean isChecked = HaboUtils.getBooleanPref(activity, "PREFERENCES_NOTIFICATION", true);
				if(isChecked)
					arrow.setBackgroundResource(R.drawable.button_switch_on_ios7);
				else
					arrow.setBackgroundResource(R.drawable.button_switch_off_ios7);
			}
		}

		return v;
	}
}
