/*
 * Lists every record held by ReportFileManager, one row per record with no group headers, and
 * rebuilds the list on each adapter call. Each row reuses an inflated item_scroll layout holding a
 * container and a delete button. The container is refilled with a view chosen from the record's
 * safe type and upload status. The delete button removes its record, refreshes the list, scrolls
 * the view held in CustomHorizontalScrollView.sScrolled back to its left edge and clears that
 * reference.
 */
package com.tencent.habo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tencent.habo.HaboLog;
import com.tencent.habo.ItemViewAnalysed;
import com.tencent.habo.ItemViewAnalysing;
import com.tencent.habo.ItemViewCloudScan;
import com.tencent.habo.ItemViewRecloudScan;
import com.tencent.habo.ItemViewUninstall;
import com.tencent.habo.ItemViewUpload;
import com.tencent.habo.ItemViewUploading;
import com.tencent.habo.R;
import com.tencent.habo.Record;
import com.tencent.habo.ReportFileManager;
import com.tencent.habo.ReportManager;
import com.tencent.habo.cview.CustomHorizontalScrollView;

import java.util.LinkedList;
import java.util.List;

public class ItemFileAdapter extends BaseAdapter {
    class Item {
        public String label = null;
        public Record record = null;
        public int count = 0;

        Item(String label, int count) {
            this.label = label;
            this.count = count;
        }

        Item(Record r) {
            record = r;
        }
    }

    /**
     * Stored as the tag of each inflated row so a recycled row can find its container and delete
     * button without another lookup.
     */
    class ViewHolder {
        public LinearLayout container;
        public LinearLayout deleteButton;

    }

    private Context mContext = null;

    public ItemFileAdapter(Context c) {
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
        return 0;
    }

    private View.OnClickListener mOnClickToDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the record set on the button in getView.
            Record r = (Record) v.getTag();
            ReportFileManager.getInstance().removeRecord(r);
            // Triggers a refresh in which makeList is rebuilt without the removed record.
            notifyDataSetChanged();
            HaboLog.d("mOnClickToDelete:" + r.filePath);
            // The last scrolled row view is scrolled fully left and the static reference is
            // cleared, so a later delete does not act on it again.
            if (CustomHorizontalScrollView.sScrolled != null) {
                HaboLog.d("fullScroll(View.FOCUS_LEFT)");
                CustomHorizontalScrollView.sScrolled.fullScroll(View.FOCUS_LEFT);
                CustomHorizontalScrollView.sScrolled = null;
            }
        }
    };

    private View createView(Record r) {
        // Safe type takes precedence over status. black or notofficial gives the uninstall view
        // and white the analysed view. Otherwise the status decides: 0 or -1 gives uploading, 101
        // analysing, 102 analysed, -3 cloud scan, -2 re-scan, and any other value gives the upload
        // view. Example: safeType "unkown" with status 101 gives ItemViewAnalysing. A null
        // safeType throws NullPointerException.
        int status = ReportManager.getInstance().progressToStatus(r.progress);

        if (r.safeType.equals("black") || r.safeType.equals("notofficial")) {
            return new ItemViewUninstall(mContext, r, this);
        }

        if (r.safeType.equals("white")) {
            return new ItemViewAnalysed(mContext, r, this);
        }

        // Statuses 0 and -1 both skip this block and end at the uploading view.
        if (status != 0 && status != -1) {
            if (status == 101) {
                return new ItemViewAnalysing(mContext, r, this);
            }
            if (status == 102) {
                return new ItemViewAnalysed(mContext, r, this);
            }
            if (status == -3) {
                return new ItemViewCloudScan(mContext, r, this);
            }
            if (status == -2) {
                return new ItemViewRecloudScan(mContext, r, this);
            }

            return new ItemViewUpload(mContext, r, this);
        }

        return new ItemViewUploading(mContext, r, this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<Item> all = makeList();
        // This holder is filled only when a new row is inflated; it is then replaced by the holder
        // read from the row's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scroll, null);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.linear_layout_container);
            holder.deleteButton = (LinearLayout) convertView
                    .findViewById(R.id.linear_layout_delete);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        Item i = all.get(position);
        // A new child view is built on every call; only the outer row layout is reused.
        View childView = createView(i.record);
        // The listener and tag are set again on each call because a recycled row may have shown a
        // different record.
        holder.deleteButton.setOnClickListener(mOnClickToDelete);
        holder.deleteButton.setFocusableInTouchMode(false);
        holder.deleteButton.setTag(i.record);
        // The old child is removed first so a recycled row does not stack several child views.
        holder.container.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.container.addView(childView, layoutParams);
        return convertView;
    }

    List<Item> makeList() {
        List<Item> all = new LinkedList<Item>();
        Item i;

        // Rows follow the order of the list returned by ReportFileManager.
        List<Record> recordList = ReportFileManager.getInstance().getRecordList();

        for (Record r : recordList) {
            i = new Item(r);
            all.add(i);
        }
        return all;
    }
}
