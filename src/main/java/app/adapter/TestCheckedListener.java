/*
 * Reacts to a choice in one row's radio group by finding the checked button, storing its id in the
 * adapter's checkedIds, and sending the handler what 1 with the position and the id. The choice is
 * then saved as the button's index, updating the first stored item with the same row and column or
 * inserting a new one when none matches.
 */
package app.adapter;

import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fensavel.modellingstyle.greendao.TestItemDao;

import com.fensavel.modellingstyle.bean.TestItem;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class TestCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final TestAdapter adapter;
    public final int position;
    public final TestItem item;

    public TestCheckedListener(TestAdapter adapter, int position, TestItem item){
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int j=0; j<group.getChildCount(); j++){
            // The cast assumes that every child of the group is a RadioButton.
            RadioButton rb = (RadioButton)group.getChildAt(j);
            if (rb.isChecked()){
                adapter.checkedIds[position] = rb.getId();
                Message m = new Message();
                m.what = 1;
                m.arg1 = position;
                m.arg2 = rb.getId();
                adapter.handler.sendMessage(m);

                TestItemDao dao= adapter.dao;
                QueryBuilder<TestItem> query = dao.queryBuilder();
                // Both conditions must hold, so a record matches only when it has the same row and
                // the same column.
                query.where(TestItemDao.Properties.Row.eq(this.item.row),
                        TestItemDao.Properties.Column.eq(this.item.column));
                List<TestItem> result = query.list();
                if (result.size()>0){
                    //如果数据库中存在信息就更新
                    TestItem item = new TestItem();
                    item.id = result.get(0).id;
                    item.title = this.item.title;
                    item.row = this.item.row;
                    item.column = this.item.column;
                    item.chooseItem = String.valueOf(j);
                    adapter.dao.update(item);
                }else{
                    //没有信息就添加
                    TestItem item = new TestItem();
                    item.title = this.item.title;
                    item.row = this.item.row;
                    item.column = this.item.column;
                    item.chooseItem = String.valueOf(j);
                    adapter.dao.insert(item);
                }
            }
        }
    }
}
