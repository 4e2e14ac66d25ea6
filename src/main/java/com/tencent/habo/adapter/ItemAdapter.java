/*
 * Backs a list view with records grouped by safety type: dangerous (black or notofficial), then
 * unknown, then safe (white). The list is rebuilt from ReportManager on every getCount, getItem
 * and getView call, so positions always follow the current data and nothing is cached between
 * calls. Each non-empty group adds a header row followed by one row per record. Header rows are
 * inflated labels, and record rows are built by ItemViewFactory.
 */
package com.tencent.habo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.habo.ItemViewFactory;
import com.tencent.habo.R;
import com.tencent.habo.Record;
import com.tencent.habo.ReportManager;

import java.util.LinkedList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    /**
     * A header row sets label and count and leaves record null; a record row sets only record.
     * getView tells the two apart by testing record for null.
     */
    class Item {
        Item(String label, int count) {
            this.label = label;
            this.count = count;
        }

        Item(Record r) {
            record = r;
        }

        public String label = null;
        public Record record = null;
        public int count = 0;
    }

    private Context mContext = null;;

    public ItemAdapter(Context c) {
        mContext = c;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<Item> all = makeList();
        View ret = null;
        Item i = all.get(position);
        // A null record means this is a group header row.
        if (i.record == null) {
            // Group
            ret = LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
            TextView tv = (TextView) ret.findViewById(R.id.group_item_label);
            TextView tv1 = (TextView) ret.findViewById(R.id.group_item_count);
            tv.setText(i.label);
            // The count text is blanked, so only the label is shown.
            tv1.setText("");
        } else {
            // The adapter passes itself to the factory along with the record.
            ret = ItemViewFactory.creator(mContext, i.record, this);
        }

        int gap = 0;
        if (ret == null) {
            gap++;
        }
        return ret;
    }

    /**
     * Example: 2 dangerous, 0 unknown and 3 safe records give 7 items: a header at position 0,
     * records at 1–2, a header at 3 and records at 4–6. The unknown group adds no header at all.
     */
    List<Item> makeList() {
        List<Item> all = new LinkedList<Item>();
        Item i;

        List<Record> danger = ReportManager.getInstance().getRecordListBySafeType(
                new String[] {
                        "black", "notofficial"
                });

        // Matches the safe type string exactly as spelled here.
        List<Record> unknow = ReportManager.getInstance().getRecordListBySafeType(
                new String[] {
                    "unkown"
                });

        List<Record> safe = ReportManager.getInstance().getRecordListBySafeType(
                new String[] {
                    "white"
                });

        if (danger.size() != 0) {
            i = new Item("危险应用", danger.size());
            all.add(i);
            for (Record r : danger) {
                i = new Item(r);
                all.add(i);
            }
        }

        if (unknow.size() != 0) {
            i = new Item("未知风险应用", unknow.size());
            all.add(i);
            for (Record r : unknow) {
                i = new Item(r);
                all.add(i);
            }
        }

        if (safe.size() != 0) {
            i = new Item("安全应用", safe.size());
            all.add(i);
            for (Record r : safe) {
                i = new Item(r);
                all.add(i);
            }
        }

        return all;
    }
}
