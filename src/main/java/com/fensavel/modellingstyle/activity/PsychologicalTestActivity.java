/*
 * Runs a twenty-item self-rating questionnaire as a horizontal RecyclerView that shows one
 * question per page, with previous and next buttons and an "n/total" counter. The adapter reports
 * each choice back through messageHandler as a message with what 1, arg1 the question index and
 * arg2 the chosen value. The value is stored in `answers` and the view moves on by itself.
 * currentIndex is the one position shared by the handler and both buttons, and each of them clamps
 * it to 0..questions.length-1 before scrolling and redrawing the counter. Submission opens
 * Test2ResultActivity only when no answer slot is still 0. Leaving through the back row empties
 * the item table through the DAO.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import app.adapter.Test2Adapter;
import com.fensavel.modellingstyle.bean.Test2Item;
import com.fensavel.modellingstyle.custom.CustomLinearLayoutManager;
import com.fensavel.modellingstyle.greendao.Test2ItemDao;

import util.ToastUtils;

import java.util.ArrayList;

public class PsychologicalTestActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public TextView pageNumText;
    public Button nextButton;
    public Test2ItemDao itemDao;
    /**
     * The number of texts fixes the size of `answers`, the page count in the counter, and the last
     * index, where the next button turns into the submit button.
     */
    public String[] questions = {
            "我感到早晨心情最好。",
            "我吃饭象平时一样多。",
            "我的性功能正常。",
            "我感到体重减轻。",
            "我的头脑象往常一样清楚。",
            "我做事情象平时一样不感到困难。",
            "我对未来感到有希望。",
            "我觉得决定什么事很容易。",
            "我感到自已是有用的和不可缺少的人。",
            "我的生活很有意义。",
            "我仍旧喜爱自己平时喜爱的东西。",
            "我要哭或想哭。",
            "我夜间睡眠不好。",
            "我感到情绪沮丧，郁闷。",
            "我为便秘烦恼。",
            "我的心跳比平时快。",
            "我无故感到疲劳。",
            "我坐卧不安，难以保持平静。",
            "我比平时更容易激怒。",
            "假若我死了别人会过得更好。"};
    /**
     * Zero-based index of the page on screen, so the counter shows currentIndex + 1.
     */
    public int currentIndex = 0;
    /**
     * One slot per question, in the same order as `questions`; a slot still holding its default 0
     * counts as unanswered on submit.
     */
    public int[] answers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psychological_test);

        itemDao = ((App) getApplication()).daoSession.test2ItemDao;
        // Sized before the adapter is created, so every message index from 0 to 19 has a slot.
        answers = new int[questions.length];

        Intent entryIntent = getIntent();
        TextView titleText = findViewById(R.id.tv_test2_title);
        titleText.setText(entryIntent.getStringExtra("title"));
        LinearLayout backLayout = findViewById(R.id.ll_test2_back);
        pageNumText = findViewById(R.id.tv_test2_num);
        // With index 0 and twenty questions this reads "1/20".
        pageNumText.setText(currentIndex + 1 + "/" + questions.length);
        recyclerView = findViewById(R.id.rv_test2);
        Button preButton = findViewById(R.id.btn_test2_pre);
        nextButton = findViewById(R.id.btn_test2_next);

        backLayout.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        ArrayList<Test2Item> items = new ArrayList<>();
        for (int i = 0; i < questions.length; ++i) {
            Test2Item item = new Test2Item();
            item.title = questions[i];
            // num holds the zero-based position, matching the slot in `answers` and the page index
            // used by scrollToPosition.
            item.num = i;
            items.add(item);
        }

        // Horizontal orientation makes each question its own page, and paging is done only through
        // scrollToPosition on currentIndex.
        LinearLayoutManager manager = new CustomLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        // The handler and DAO are passed in so the adapter can report answers back to this
        // activity.
        Test2Adapter adapter = new Test2Adapter(items, this, messageHandler, itemDao);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Records the answer, then advances. Answering index 18 moves to 19, which equals
                // length-1, so the next button shows the submit label. Answering index 19 moves to
                // 20, which is clamped back to 19, so the last page stays.
                answers[msg.arg1] = msg.arg2;
                currentIndex += 1;
                if (currentIndex == questions.length - 1) {
                    nextButton.setText("提交");
                }
                if (currentIndex > questions.length - 1) currentIndex = questions.length - 1;
                recyclerView.scrollToPosition(currentIndex);
                pageNumText.setText(currentIndex + 1 + "/" + questions.length);
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_test2_back:
                // Rows are deleted only when the table holds any, and the activity closes either
                // way.
                if (itemDao.loadAll().size() > 0) {
                    itemDao.deleteAll();
                }
                finish();
                break;
            case R.id.btn_test2_next:
                // Next advances first and checks after. From 18 it reaches 19 and relabels the
                // button. From 19 it reaches 20, which is past the end and triggers the submission
                // check.
                currentIndex += 1;
                if (currentIndex == questions.length - 1) {
                    nextButton.setText("提交");
                }
                if (currentIndex > questions.length - 1) {
                    // The answers are boxed into a list so contains(0) can find any unanswered
                    // slot.
                    ArrayList<Integer> list = new ArrayList<>();
                    for (int answer : answers) {
                        list.add(answer);
                    }
                    if (list.contains(0)) {
                        ToastUtils.showShort("请完成所有题目！");
                    } else {
                        Intent intent = new Intent(this, Test2ResultActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                    }
                    // Whether or not submission went ahead, the index returns to the last page, so
                    // the scroll and counter below stay in range.
                    currentIndex = questions.length - 1;
                }
                recyclerView.scrollToPosition(currentIndex);
                pageNumText.setText(currentIndex + 1 + "/" + questions.length);
                break;
            case R.id.btn_test2_pre:
                // Any index below the last restores the "next" label. From page 0 the index drops
                // to -1 and is clamped back to 0.
                currentIndex -= 1;
                if (currentIndex < questions.length - 1) nextButton.setText("下一题");
                if (currentIndex < 0) currentIndex = 0;
                recyclerView.scrollToPosition(currentIndex);
                pageNumText.setText(currentIndex + 1 + "/" + questions.length);
                break;
        }
    }
}
