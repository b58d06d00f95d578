/*
 * Scores a questionnaire whose answers are stored as TestItem rows, shows the constitution name
 * with the highest score and its matching tip, and draws all nine scores on a radar chart.
 * onCreate does the work in order. It loads every stored row, sums points for each row type, turns
 * each sum into a percentage-style score and picks the maximum. It then saves that name to shared
 * preferences, starts a background upload with it, and builds the chart last. The stored rows are
 * deleted when the back area is tapped or when the activity finishes.
 */
package com.fensavel.modellingstyle.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.TestItemDao;

import app.event.ConstitutionLabelFormatter;
import app.event.UploadProfessionalResultTask;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.fensavel.modellingstyle.bean.TestItem;

import java.util.ArrayList;

/**
 * @description:根据九种体质问卷的内容计算得出测试结果
 */
public class TestResultActivity extends BaseActivity implements View.OnClickListener {
    //调用数据库进行数据操作
    public TestItemDao testItemDao;
    /**
     * Opened from the private preferences file "band"; the chosen name is written under the key
     * test1result through the single editor kept in the next field.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public RadarChart radarChart;
    /**
     * Holds one score per constitution, in the same index order as constitution_name and
     * tipMessages; onCreate fills it, uses it to choose the result and then feeds it to the chart.
     */
    public float[] scores;
    public TextView resultText;
    public TextView tipText;
    /**
     * Indexed in parallel with constitution_name in onCreate: index 0 pairs with the first name
     * and index 8 with the last. Both arrays must keep nine entries in the same order, or the tip
     * shown will not match the result.
     */
    public String[] tipMessages={"冬避寒就温，春夏培补阳气，多日光浴。",
    "夏应避暑，多去海边高山。秋冬要养阴。居室应安静，不熬夜，不剧烈运动，不在高温下工作。",
    "热则耗气，夏当避暑；冬当避寒，以防感冒；避免过劳伤正气。",
    "远离潮湿，阴雨季避湿邪侵袭，多户外活动，穿透气散湿的棉衣，常晒太阳。",
    "避暑湿，环境宜干燥通风，不宜熬夜过劳，长夏应避湿热侵袭。",
    "血得温则行，居住宜温不宜凉，冬应防寒。作息规律，睡眠足够，不可过逸免气滞血瘀。",
    "特禀体质情况比较复杂，要根据相关体质特征予以调养。",
            "室内常通风，装修宜明快亮丽，阴雨天调节好情绪。",
    "起居顺应四时阴阳，劳逸结合。"
    };

    /**
     * Everything here runs on the main thread, including the full table load. The exception is the
     * upload, which gets this activity and the chosen name on a new thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.activity_test_result);

        //实例化各个组件
        testItemDao=((App)getApplication()).daoSession.testItemDao;
        preferences=getSharedPreferences("band", Context.MODE_PRIVATE);
        editor=preferences.edit();
        radarChart=findViewById(R.id.rc_test_result);
        // A fresh array is created on every creation, so a recreated activity recomputes all nine
        // scores from the stored rows.
        scores=new float[9];
        LinearLayout layoutBack=findViewById(R.id.ll_test_result_back);
        resultText=findViewById(R.id.tv_test_result);
        tipText=findViewById(R.id.tv_test_result_tip);

        //初始化各个数组
        int[] answerCountSum={0,0,0,0,0,0,0,0,0};
        // Per-type baselines for the score formula. A sum equal to the baseline maps to 0, and a
        // sum of five times the baseline maps to 100.
        float[] standardScores={7,8,8,8,6,7,7,7,8};
        // Result names in type order. The index of the highest score selects one of these and the
        // tip at the same position.
        String[] constitution_name={"阳虚质","阴虚质","气虚质","痰湿质",
                "湿热质","血瘀质","特禀质","气郁质",
                "平和质"};

        //拿到问卷结果
        ArrayList<TestItem> resultItem= (ArrayList<TestItem>) testItemDao.loadAll();
        //根据问卷结果计算结果
        for(TestItem temp:resultItem){
            // row chooses which of the nine sums the answer adds to. Rows outside 0 to 8 reach the
            // default branch and are ignored, and column matters only for row 8.
            int type=temp.row;
            int flag=temp.column;
            // chooseItem holds the 0-based option index as text. A non-numeric value throws
            // NumberFormatException out of onCreate. Values outside 0 to 4 match no case and add
            // nothing.
            int answer=Integer.parseInt(temp.chooseItem);
            // For rows 0 to 7, each answer adds its option index plus one, so option 0 adds 1 and
            // option 4 adds 5.
            switch (type){
                case 0:{
                    switch (answer){
                        case 0:{
                            answerCountSum[0]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[0]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[0]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[0]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[0]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 1:{
                    switch (answer){
                        case 0:{
                            answerCountSum[1]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[1]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[1]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[1]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[1]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 2:{
                    switch (answer){
                        case 0:{
                            answerCountSum[2]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[2]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[2]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[2]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[2]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 3:{
                    switch (answer){
                        case 0:{
                            answerCountSum[3]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[3]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[3]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[3]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[3]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 4:{
                    switch (answer){
                        case 0:{
                            answerCountSum[4]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[4]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[4]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[4]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[4]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 5:{
                    switch (answer){
                        case 0:{
                            answerCountSum[5]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[5]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[5]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[5]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[5]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 6:{
                    switch (answer){
                        case 0:{
                            answerCountSum[6]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[6]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[6]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[6]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[6]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 7:{
                    switch (answer){
                        case 0:{
                            answerCountSum[7]+=1;
                            break;
                        }
                        case 1:{
                            answerCountSum[7]+=2;
                            break;
                        }
                        case 2:{
                            answerCountSum[7]+=3;
                            break;
                        }
                        case 3:{
                            answerCountSum[7]+=4;
                            break;
                        }
                        case 4:{
                            answerCountSum[7]+=5;
                            break;
                        }
                    }
                    break;
                }
                case 8:{
                    // In row 8, columns 1, 2, 3, 4, 6 and 7 are scored in reverse, while all other
                    // columns use the normal 1-to-5 scale. For example, option 4 in column 0 adds
                    // 5, but option 4 in column 1 adds 1.
                    if(!(flag==1||flag==2||flag==3||flag==4||flag==6||flag==7)){
                        switch (answer){
                            case 0:{
                                answerCountSum[8]+=1;
                                break;
                            }
                            case 1:{
                                answerCountSum[8]+=2;
                                break;
                            }
                            case 2:{
                                answerCountSum[8]+=3;
                                break;
                            }
                            case 3:{
                                answerCountSum[8]+=4;
                                break;
                            }
                            case 4:{
                                answerCountSum[8]+=5;
                                break;
                            }
                        }
                    }else{
                        // The reversed points equal 5 minus the option index. Option 2 adds 3 in
                        // both directions, so a middle answer scores the same either way.
                        switch (answer){
                            case 0:{
                                answerCountSum[8]+=5;
                                break;
                            }
                            case 1:{
                                answerCountSum[8]+=4;
                                break;
                            }
                            case 2:{
                                answerCountSum[8]+=3;
                                break;
                            }
                            case 3:{
                                answerCountSum[8]+=2;
                                break;
                            }
                            case 4:{
                                answerCountSum[8]+=1;
                                break;
                            }
                        }
                    }
                    break;
                }
                // Unknown row types leave every sum unchanged.
                default:break;
            }
        }
        //计算对应类型的百分制分数
        //(计算出来的分数-标准分)/(标准分*4.0)*100
        for (int i=0;i<9;i++){
            // Worked example for type 0 with baseline 7: a sum of 7 gives (7-7)/28*100 = 0, a sum
            // of 21 gives 14/28*100 = 50, and a sum of 35 gives 100. With no rows at all, every
            // sum is 0 and every score is -100. The division uses the baseline, so no baseline may
            // be zero.
            scores[i]=(answerCountSum[i]-standardScores[i])/(standardScores[i]*4.0f)*100.0f;
        }
        // The index and maximum start at 0 and 0.0, and the comparison is strict. If every score
        // is 0 or below, index stays 0 and the first name is shown. On a tie the lower index wins,
        // so scores 50, 50, 20 choose index 0.
        int index=0;
        float maxScore=0.0f;
        for (int i=0;i<scores.length;i++){
            if(maxScore<scores[i]){
                maxScore=scores[i];
                index=i;
            }
        }
        //显示文字结果
        resultText.setText(constitution_name[index]);
        // Uses the same index into tipMessages, which is why that array must line up with
        // constitution_name.
        tipText.setText(tipMessages[index]);
        //写入缓存
        editor.putString("test1result",constitution_name[index]);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // the value can be read right away even if the file write finishes later.
        editor.apply();
        //在后台线程中提交测试结果
        new Thread(new UploadProfessionalResultTask(this, constitution_name[index])).start();

        //设置监听
        layoutBack.setOnClickListener(TestResultActivity.this);

        //初始化雷达图
        //造数据
        ArrayList<RadarEntry> entries =new ArrayList<>();
        // Entries are added in index order 0 to 8, so each vertex follows the same position as
        // constitution_name. Scores are passed without clamping, so values below 0 or above 100
        // reach the chart.
        for (int i=0;i<9;i++){
            entries.add(new RadarEntry(scores[i]));
        }
        // 2 设置数据集
        RadarDataSet radarDataSet = new RadarDataSet(entries, "");
        //设置颜色
        radarDataSet.setColor(Color.parseColor("#D4B4B2"));
        // 设置透明度
        radarDataSet.setLineWidth(0.1f);
        // 显示顶点的数据
        radarDataSet.setDrawValues(false);
        // 设置高亮的时候是否画蜘蛛网上的顶点值
        radarDataSet.setDrawHighlightCircleEnabled(true);
        radarDataSet.setHighLightColor(Color.parseColor("#D4B4B2"));//设置高亮线的颜色
        // Set after the colour and highlight settings; all of this must happen before the data set
        // is passed to RadarData below.
        radarDataSet.disableDashedHighlightLine();//去掉边上的dash
        // 传入数据集合，必须是RadarDataSet对象
        RadarData radarData = new RadarData(radarDataSet);

        //X轴的文字
        radarChart.getXAxis().setValueFormatter(new ConstitutionLabelFormatter(this));
        //y轴的配置
        YAxis yAxis=radarChart.getYAxis();
        yAxis.v=false;
        yAxis.h(0f);
        yAxis.g(100f);
        yAxis.i(4);
        yAxis.s=true;
        //去除图表的描述与示例
        radarChart.getDescription().mEnabled=false;
        // Description and legend are switched off by setting their enabled fields directly rather
        // than through setters.
        radarChart.getLegend().mEnabled=false;
        //取消点击高亮
        radarChart.setHighlightPerTapEnabled(false);
        // With rotation off, the vertices stay in fixed positions when the chart is touched.
        radarChart.setRotationEnabled(false);
        //设置蜘蛛径线的色
        radarChart.setWebColor(Color.parseColor("#7B8488"));
        //设置网状线宽度
        radarChart.setWebLineWidth(0.5f);
        //结合数据集
        radarChart.setData(radarData);
        // 刷新
        radarChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; clicks from any other view id fall through with no
        // action.
        switch (v.getId()){
            case R.id.ll_test_result_back:{
                // loadAll is used only to test whether any row exists, and deleteAll runs only
                // when at least one does. The stored answers are therefore gone before the screen
                // closes.
                if(testItemDao.loadAll().size()>0){
                    testItemDao.deleteAll();
                }
                finish();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Repeats the onClick cleanup for exits that do not pass through it, such as the system
        // back key. Deletion happens only when isFinishing reports that the activity is really
        // ending.
        super.onDestroy();
        //清除数据库; a screen recreated after a configuration change still needs the answers
        if(isFinishing()&&testItemDao.loadAll().size()>0){
            testItemDao.deleteAll();
        }
    }
}
