/*
 * Shows questions from nine groups one per page in a horizontal RecyclerView, tracks the visible
 * page in currentIndex and the answers in answers, and opens TestResultActivity once every answer
 * slot is nonzero. onCreate flattens the question array into a list and drops one group-4 question
 * when the stored wxSex value is 1 or 2. TestAdapter receives the handler and the TestItemDao, and
 * sends message 1 to record an answer and advance the page, and message 2 to change the group
 * title. The previous and next buttons move currentIndex by hand and repeat the handler's label
 * and progress updates. The back control deletes all TestItem rows.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fensavel.modellingstyle.custom.CustomLinearLayoutManager;
import com.fensavel.modellingstyle.greendao.TestItemDao;

import app.adapter.TestAdapter;
import com.fensavel.modellingstyle.bean.TestItem;

import util.ToastUtils;

import java.util.ArrayList;

public class TestDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the zero-based page shown in the RecyclerView. After each move it is clamped to the
     * range 0 to questionCount - 1.
     */
    public int currentIndex = 0;
    /**
     * There is one slot per listed question, allocated once questionCount is known. A value of 0
     * counts as unanswered, so submission waits until every slot is nonzero.
     */
    public int[] answers;
    public int questionCount;
    /**
     * Read from wxSex in the "band" preferences, with a default of 0. Only the values 1 and 2
     * change the question list.
     */
    public int gender;

    public TestItemDao itemDao;
    public RecyclerView recyclerView;
    public TextView progressText;
    public TextView topicText;
    public Button nextButton;

    /**
     * Holds one title per row of questions, shown in topicText when message 2 names that row.
     */
    public String[] typeNames = {"阳虚质测试", "阴虚质测试", "气虚质测试", "痰湿质测试", "湿热质测试", "血瘀质测试", "特禀质测试", "气郁质测试", "平和质测试"};
    /**
     * The row sizes are 7, 8, 8, 8, 7, 7, 7, 7 and 8, for a total of 67. Each list item keeps its
     * row and column indices into this array.
     */
    public String[][] questions = new String[][]{
            {"您手脚发凉吗？", "您胃脘部、背部或腰膝部怕冷吗？", "您感到怕冷、衣服比别人穿得多吗？", "您比一般人忍受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）。", "您比别人容易患感冒吗？", "您吃（喝）凉的东西会感到不舒服或者怕吃（喝）凉东西吗？", "你受凉或吃（喝）凉的东西后，容易腹泻（拉肚子）吗？"},
            {"您感到手脚心发热吗？", "您感觉身体、脸上发热吗？", "您皮肤或口唇干吗？", "您口唇的颜色比一般人红吗？", "您容易便秘或大便干燥吗？", "您面部两潮红或偏红吗？", "您感到眼睛干涩吗？", "您活动量稍大就容易出虚汗吗？"},
            {"你容易疲乏吗？", "您容易气短（呼吸短促，接不上气吗）？", "您容易心慌吗？", "您容易头晕或站起时晕眩吗？", "您比别人容易患感冒吗？", "您喜欢安静、懒得说话吗？", "您说话声音无力吗？", "您运动量大就容易出虚汗吗？"},
            {"您感到胸闷或腹部胀满吗？", "您感到身体不轻松或不爽快吗？", "您腹部肥满松软吗？", "您有额部油脂分泌多的现象吗？", "您上眼睑比别人肿（仍轻微隆起的现象）吗？", "您嘴里有黏黏的感觉吗？", "您平时痰多，特别是咽喉部总感到有痰堵着吗？", "您舌苔厚腻或有舌苔厚厚的感觉吗？"},
            {"您面部或鼻部有油腻感或者油亮发光吗？", "你容易生痤疮或疮疖吗？", "您感到口苦或嘴里有异味吗？", "您大便黏滞不爽、有解不尽的感觉吗？", "您小便时尿道有发热感、尿色浓（深）吗？", "您带下色黄（白带颜色发黄）吗？", "您的阴囊部位潮湿吗？"},
            {"您的皮肤在不知不觉中会出现青紫瘀斑（皮下出血）吗？", "您两颧部有细微红丝吗？", "您身体上有哪里疼痛吗？", "您面色晦黯或容易出现褐斑吗？", "您容易有黑眼圈吗？", "您容易忘事（健忘）吗？", "您口唇颜色偏黯吗？"},
            {"您没有感冒时也会打喷嚏吗？", "您没有感冒时也会鼻塞、流鼻涕吗？", "您有因季节变化、温度变化或异味等原因而咳喘的现象吗？", "您容易过敏（对药物、食物、气味、花粉或在季节交替、气候变化时）吗？", "您的皮肤容易起荨麻疹（风团、风疹块、风疙瘩）吗？", "您因过敏出现过紫癜（紫红色瘀点、瘀斑）吗？", "您的皮肤一抓就红，并出现抓痕吗？"},
            {"您感到闷闷不乐吗？", "您容易精神紧张、焦虑不安吗？", "您多愁善感、感情脆弱吗？", "您容易感到害怕或受到惊吓吗？", "您肋部或乳房腹痛吗？", "您无缘无故叹气吗？", "您咽喉部有异物感，且吐之不出、咽之不下吗？"},
            {"您精力充沛吗？", "您容易疲乏吗？", "您说话声音无力吗？", "您感到闷闷不乐吗？", "您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇）吗？", "您能适应外界自然和社会环境的变化吗？", "您容易失眠吗？", "您容易忘事（健忘）吗？"},
    };

    /**
     * The handler is created while the activity is being constructed, so it is bound to the main
     * thread's looper and its view updates run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is the answers slot to fill and arg2 is the value. arg1 must be below
                    // questionCount or the store throws.
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    answers[arg1] = arg2;
                    // The page advances from currentIndex, not from arg1, so an answer to any item
                    // moves the view one step past the current page.
                    currentIndex++;
                    if (currentIndex == questionCount - 1) {
                        nextButton.setText("提交");
                    }
                    // On the last page the increment overshoots to questionCount and is pulled
                    // back. The final item stays on screen, and submission is left to the next
                    // button.
                    if (currentIndex > questionCount - 1) {
                        currentIndex = questionCount - 1;
                    }
                    recyclerView.scrollToPosition(currentIndex);
                    progressText.setText((currentIndex + 1) + "/" + questionCount);
                    break;
                case 2:
                    // arg1 must be a row index from 0 to 8.
                    topicText.setText(typeNames[msg.arg1]);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);

        App app = (App) getApplication();
        itemDao = app.daoSession.testItemDao;

        SharedPreferences prefs = getSharedPreferences("band", Context.MODE_PRIVATE);

        //获取传过来的数据进行显示
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        TextView test_title = findViewById(R.id.tv_test_title);
        test_title.setText(title);

        LinearLayout backLl = findViewById(R.id.ll_test_back);
        progressText = findViewById(R.id.tv_test_num);
        gender = prefs.getInt("wxSex", 0);
        // The groups hold 67 questions; gender 1 or 2 drops one from group 4, leaving 66.
        questionCount = gender == 1 || gender == 2 ? 33 * 2 : 67;
        answers = new int[questionCount];
        // Progress is shown one-based, for example "1/66" on the first page when gender is 1 or 2.
        progressText.setText((currentIndex + 1) + "/" + questionCount);
        topicText = findViewById(R.id.tv_test_topic);
        topicText.setText(typeNames[0]);
        recyclerView = findViewById(R.id.rv_test);
        Button preButton = findViewById(R.id.btn_test_pre);
        nextButton = findViewById(R.id.btn_test_next);
        backLl.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Items are added row by row, so a list position equals its page and answers index. With
        // gender 1, row 4 column 6 sits at position 7+8+8+8+5 = 36, because column 5 is skipped.
        ArrayList<TestItem> items = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            for (int j = 0; j < questions[i].length; j++) {
                if (gender == 1 && i == 4 && j == 5) {//性别为1时跳过白带这一栏
                    continue;
                }
                if (gender == 2 && i == 4 && j == 6) {//性别为2时跳过阴囊潮湿这一栏
                    continue;
                }
                TestItem item = new TestItem();
                item.title = questions[i][j];
                item.row = i;
                item.column = j;
                items.add(item);
            }
        }

        // The horizontal orientation lays the questions side by side, so
        // scrollToPosition(currentIndex) pages through them.
        LinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        TestAdapter adapter = new TestAdapter(items, this, handler, itemDao);
        recyclerView.setAdapter(adapter);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_test_pre:
                // The index is decremented first and then clamped: on page 0 it goes to -1 and
                // back to 0. Any position below the last restores the next label.
                currentIndex--;
                if (currentIndex < questionCount - 1) {
                    nextButton.setText("下一题");
                }
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                recyclerView.scrollToPosition(currentIndex);
                progressText.setText((currentIndex + 1) + "/" + questionCount);
                break;
            case R.id.btn_test_next:
                currentIndex++;
                if (currentIndex == questionCount - 1) {
                    nextButton.setText("提交");
                }
                // This branch is reached by pressing next on the last page, which pushes
                // currentIndex to questionCount. Every answer is checked here, and the index is
                // then clamped back so the page stays put when submission is refused.
                if (currentIndex > questionCount - 1) {
                    // The int array is boxed into a list so that contains(0) can find any
                    // unanswered slot.
                    ArrayList<Integer> selectCount = new ArrayList<>();
                    for (int ans : answers) {
                        selectCount.add(ans);
                    }
                    if (selectCount.contains(0)) {
                        ToastUtils.showShort("请完成所有题目！");
                    } else {
                        startActivity(new Intent(this, TestResultActivity.class));
                        finish();
                        // This call comes after finish and sets the slide animation for the switch
                        // to the result screen.
                        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                    }
                    currentIndex = questionCount - 1;
                }
                recyclerView.scrollToPosition(currentIndex);
                progressText.setText((currentIndex + 1) + "/" + questionCount);
                break;
            case R.id.ll_test_back:
                // Removes all stored TestItem rows so that a later session does not see these
                // answers.
                if (itemDao.loadAll().size() > 0) {
                    itemDao.deleteAll();
                }
                finish();
                break;
        }
    }
}
