/*
 * Lists heart-rate records, one row per HeartRateItem showing its date, time and result strings.
 * getView recycles rows through a holder stored in the view's tag and copies the three fields of
 * the record at that position into its text views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;

import com.fensavel.modellingstyle.bean.HeartRateItem;

import java.util.List;

public class HeartListAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so getCount and getView always read the caller's
     * current list.
     */
    public List<HeartRateItem> records;
    public LayoutInflater inflater;

    public HeartListAdapter(List<HeartRateItem> records, Context c){
        this.records = records;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeartViewHolder viewHolder;
        // Inflation and the three lookups happen only for a new row; a recycled row gets its
        // holder back from getTag.
        if (convertView==null){
            viewHolder = new HeartViewHolder();
            convertView = inflater.inflate(R.layout.lv_item_heart,null);
            viewHolder.dateView = (TextView)convertView.findViewById(R.id.tv_heart_date);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_heart_time);
            viewHolder.countView = (TextView)convertView.findViewById(R.id.tv_heart_count);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (HeartViewHolder)convertView.getTag();
        }

        HeartRateItem record = records.get(position);
        viewHolder.dateView.setText(record.heartDate);
        viewHolder.timeView.setText(record.heartTime);
        viewHolder.countView.setText(record.heartResult);

        return convertView;
    }

    public static class HeartViewHolder{
        public TextView dateView;
        public TextView timeView;
        public TextView countView;
    }
}
