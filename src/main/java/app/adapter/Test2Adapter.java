/*
 * Shows a numbered list of questions in a RecyclerView, each with a radio group. checkedIds
 * remembers the chosen button id for each position, so a recycled row can be restored on bind. A
 * Test2CheckedListener bound to each row updates that array, messages the handler and saves the
 * choice through the dao.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.Test2ItemDao;

import com.fensavel.modellingstyle.bean.Test2Item;

import java.util.List;

public class Test2Adapter extends RecyclerView.Adapter<Test2Adapter.Test2ViewHolder> {

    public List<Test2Item> items;
    public LayoutInflater inflater;
    /**
     * Holds one slot per item and is sized once from the list at construction, so positions must
     * stay below that size. Every slot starts at 0 until a choice is recorded.
     */
    public int[] checkedIds;

    public Handler handler;
    public Test2ItemDao dao;

    public Test2Adapter(List<Test2Item> items, Context context, Handler handler, Test2ItemDao dao) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        checkedIds = new int[items.size()];
        this.handler = handler;
        this.dao = dao;
    }


    @NonNull
    @Override
    public Test2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rv = inflater.inflate(R.layout.rv_item_test2, parent, false);
        Test2ViewHolder viewHolder = new Test2ViewHolder(rv);

        return viewHolder;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Test2ViewHolder holder, final int position) {
        Test2Item item = items.get(position);
        // Numbering starts at 1: position 0 with title "Red" shows "1.Red".
        holder.titleView.setText((position+1)+"."+item.title);
        // The old listener is removed first. Otherwise the check() below, which restores this
        // position's saved choice, would fire the listener left over from the position this holder
        // showed before.
        holder.groupView.setOnCheckedChangeListener(null);
        holder.groupView.check(checkedIds[position]);
        holder.groupView.setOnCheckedChangeListener(new Test2CheckedListener(this, position, item));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Test2ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RadioGroup groupView;

        public Test2ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_test2_rv_item_title);
            groupView = itemView.findViewById(R.id.rg_test2);
        }
    }
}
