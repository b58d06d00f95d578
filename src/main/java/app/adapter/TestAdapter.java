/*
 * Binds test items, each carrying a row and a column, to RecyclerView rows with a numbered title
 * and a radio group. checkedIds keeps each position's chosen button id so that recycled rows are
 * restored on bind, while a TestCheckedListener for each row writes new choices back. Each bind
 * also posts a message with what 2 and the item's row to the handler.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.TestItemDao;

import com.fensavel.modellingstyle.bean.TestItem;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {

    public List<TestItem> items;
    public LayoutInflater inflater;
    public int[] checkedIds;
    public Handler handler;
    public TestItemDao dao;

    public TestAdapter(List<TestItem> items, Context context, Handler handler, TestItemDao dao) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Sized once from the item count and filled with zeros until a row's choice is recorded.
        checkedIds = new int[items.size()];
        this.handler = handler;
        this.dao = dao;
    }


    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rv = inflater.inflate(R.layout.rv_item_test, parent, false);
        TestViewHolder viewHolder = new TestViewHolder(rv);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, final int position) {
        TestItem item = items.get(position);
        // This is sent on every bind, including rebinds while scrolling, so the handler can
        // receive the same row more than once.
        Message m = new Message();
        m.what = 2;
        m.arg1 = item.row;
        handler.sendMessage(m);
        holder.titleView.setText((position+1)+"."+item.title);
        // Clearing the listener stops the check() that restores the choice from firing the
        // listener of whatever position this holder showed before.
        holder.groupView.setOnCheckedChangeListener(null);
        holder.groupView.check(checkedIds[position]);
        holder.groupView.setOnCheckedChangeListener(new TestCheckedListener(this,position,item));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TestViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RadioGroup groupView;

        public TestViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_test_rv_item_title);
            groupView = itemView.findViewById(R.id.rg_test);
        }
    }
}
