/*
 * Scores a finished questionnaire stored as Test2Item rows, shows the resulting category, saves it
 * under "test2result" in the "band" preferences, and starts a background upload through
 * UploadTestResultTask. The total is summed over every stored row in one pass in onCreate and then
 * mapped to one of five categoryNames by range. The back control deletes all Test2Item rows before
 * closing, so the stored answers last only until the user leaves this screen.
 */
package com.fensavel.modellingstyle.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.Test2ItemDao;

import com.fensavel.modellingstyle.bean.Test2Item;
import app.event.UploadTestResultTask;

public class Test2ResultActivity extends BaseActivity implements View.OnClickListener {
    public Test2ItemDao itemDao;
    public TextView resultText;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * The order matters: the range checks below pick entries by position, from the lowest total
     * band to the highest.
     */
    public String[] categoryNames = {"心理健康", "偶尔抑郁", "轻度抑郁", "中度抑郁", "严重抑郁"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2_result);
        App app = (App) getApplication();
        itemDao = app.daoSession.test2ItemDao;
        prefs = getSharedPreferences("band", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        LinearLayout backLl = findViewById(R.id.ll_test2_result_back);
        resultText = findViewById(R.id.tv_test2_result);
        TextView textTv = findViewById(R.id.tv_test2_result_tip);
        textTv.setText("通过上文这份抑郁症心理测试题，大家是否已经对自身的抑郁情况有所了解了呢?当然，抑郁症心理测试题只能作为参考使用，并不能够代替医院诊断，因此，如果大家对自己的抑郁情况还需进一步确认，请及时前往正规医疗机构。");

        //计算测评结果
        String typeName;
        int socreCount = 0;
        int index = 0;
        // Questions numbered 0 to 10 (the first eleven) are scored in reverse, so
        // answer 0 adds 3 and 3 adds 0. Later items add their answer as is. An answer outside 0 to
        // 3 adds nothing, and a non-numeric answer throws NumberFormatException.
        for (Test2Item item : itemDao.loadAll()) {
            int score = Integer.parseInt(item.chooseItem);
            if (item.num <= 10) {
                switch (score) {
                    case 0:
                        socreCount = socreCount + 3;
                        break;
                    case 1:
                        socreCount = socreCount + 2;
                        break;
                    case 2:
                        socreCount = socreCount + 1;
                        break;
                    case 3:
                        socreCount = socreCount + 0;
                        break;
                }
            } else {
                switch (score) {
                    case 0:
                        socreCount = socreCount + 0;
                        break;
                    case 1:
                        socreCount = socreCount + 1;
                        break;
                    case 2:
                        socreCount = socreCount + 2;
                        break;
                    case 3:
                        socreCount = socreCount + 3;
                        break;
                }
            }
            index++;
        }
        // Worked example: eleven reverse-scored answers of 0 give 3 each, for 33, which falls in
        // 28 to 33 and picks index 3. One later answer of 1 raises the total to 34 and picks index
        // 4.
        if (socreCount >= 0 && socreCount <= 15) {
            typeName = categoryNames[0];
        } else if (socreCount >= 16 && socreCount <= 21) {
            typeName = categoryNames[1];
        } else if (socreCount >= 22 && socreCount <= 27) {
            typeName = categoryNames[2];
        } else if (socreCount >= 28 && socreCount <= 33) {
            typeName = categoryNames[3];
        }else if (socreCount >= 34 ) {
            typeName = categoryNames[4];
        } else {
            typeName = "无";
        }

        resultText.setText(typeName);
        // The category is written locally before the upload starts, and apply commits the edit in
        // the background without blocking onCreate.
        prefsEditor.putString("test2result", typeName);
        prefsEditor.apply();
        // The upload runs on a new thread so that onCreate does not wait for it. The task receives
        // this activity and the category string.
        new Thread(new UploadTestResultTask(this, typeName)).start();
        backLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_test2_result_back:
                // Clearing the table matters because the scoring loop sums every stored row. The
                // next run of the questionnaire must start from no rows, or old answers would be
                // added in.
                if (itemDao.loadAll().size() > 0) {
                    itemDao.deleteAll();
                }
                finish();
                break;
        }
    }
}
