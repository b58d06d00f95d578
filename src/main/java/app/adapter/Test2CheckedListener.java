/*
 * Handles a choice in one row's radio group. It finds the checked button, records its id in the
 * adapter's checkedIds, and sends the handler a message with what 1, the position and the id. It
 * then saves the choice keyed by the item's num, updating the first matching row or inserting a
 * new one.
 */
package app.adapter;

import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fensavel.modellingstyle.greendao.Test2ItemDao;

import com.fensavel.modellingstyle.bean.Test2Item;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class Test2CheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final Test2Adapter adapter;
    public final int position;
    public final Test2Item item;

    public Test2CheckedListener(Test2Adapter adapter, int position, Test2Item item){
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every child is cast to RadioButton, so the group must hold nothing else. chooseItem
        // stores the child index j, so the third button is saved as "2".
        for (int j=0; j<group.getChildCount(); j++){
            RadioButton rb = (RadioButton)group.getChildAt(j);
            if (rb.isChecked()){
                adapter.checkedIds[position] = rb.getId();
                Message m = new Message();
                m.what = 1;
                m.arg1 = position;
                m.arg2 = rb.getId();
                adapter.handler.sendMessage(m);
                Test2ItemDao dao = adapter.dao;
                QueryBuilder<Test2Item> query = dao.queryBuilder();
                query.where(Test2ItemDao.Properties.Num.eq(item.num));
                List<Test2Item> result = query.list();

                if (result.size()>0){
                    //如果数据库中存在信息就更新
                    Test2Item record = new Test2Item();
                    // Only the first match's id is reused, and the new object carries just title,
                    // chooseItem and num into the update.
                    record.id = result.get(0).id;
                    record.title = item.title;
                    record.chooseItem = String.valueOf(j);
                    record.num = item.num;
                    adapter.dao.update(record);
                }else{
                    //没有信息就添加
                    Test2Item record = new Test2Item();
                    record.title = item.title;
                    record.chooseItem = String.valueOf(j);
                    record.num = item.num;
                    adapter.dao.insert(record);
                }
            }
        }
    }
}
