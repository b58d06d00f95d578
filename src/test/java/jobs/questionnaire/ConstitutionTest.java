/*
 * Robolectric tests of the constitution questionnaire, its result screen and the upload of the
 * result. A test logs a user in through User.login, then builds TestDetailActivity with the title
 * extra that the test tab sends. It answers through Screens.choose and checks the adapter's items
 * and the testItemDao rows. Picking an option moves on to the next question, so a loop of answers
 * walks the list, and an unanswered question blocks submission with a toast. The result screen is
 * built from the intent the questionnaire starts, and the backend copy is polled because the
 * upload is asynchronous.
 */
package jobs.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.TestDetailActivity;
import com.fensavel.modellingstyle.activity.TestResultActivity;
import com.fensavel.modellingstyle.bean.TestItem;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jobs.cycle.User;
import support.AppHarness;

/** The constitution questionnaire: answers, questions by sex, refusal of gaps, radar chart and upload. */
@RunWith(RobolectricTestRunner.class)
public class ConstitutionTest {
    /**
     * A female-only and a male-only question, used to tell which question set was loaded.
     */
    static final String DISCHARGE = "您带下色黄（白带颜色发黄）吗？", SCROTUM = "您的阴囊部位潮湿吗？";

    static TestDetailActivity start() {
        return Robolectric.buildActivity(TestDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TestDetailActivity.class).putExtra("title", "专业测试")).setup().get();
    }

    static String answer(TestDetailActivity a, int option) {
        // Answers whichever question is current. Each choice advances currentIndex, so repeated
        // calls walk through the list.
        return Screens.choose(a.recyclerView, a.currentIndex, R.id.rg_test, R.id.tv_test_rv_item_title, option);
    }

    static List<String> questions(TestDetailActivity a) {
        List<String> out = new ArrayList<>();
        // Titles in adapter order, read from the adapter's items rather than from views.
        for (TestItem item : ((app.adapter.TestAdapter) a.recyclerView.getAdapter()).items) {
            out.add(item.title);
        }
        return out;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Before
    public void service() {
        // Runs before each test, ahead of any login.
        AppHarness.bindService();
    }

    @Test
    public void answersAreStoredAndTheResultIsChartedAndUploaded() throws Exception {
        String id = User.login(1);
        TestDetailActivity a = start();
        assertEquals("专业测试", text(a, R.id.tv_test_title));
        assertEquals("1/66", text(a, R.id.tv_test_num));
        assertEquals("阳虚质测试", text(a, R.id.tv_test_topic));
        // Moves past question 1 without answering it, so that question stays open.
        a.nextButton.performClick();
        // every 痰湿质 question (group 3) answered 总是, all others 没有; the first one left open
        for (int i = 1; i < 66; i++) {
            // Option 4 for items in group 3 and option 0 for the rest. The loop runs 65 times,
            // covering questions 2 to 66.
            answer(a, ((app.adapter.TestAdapter) a.recyclerView.getAdapter()).items.get(a.currentIndex).row == 3 ? 4 : 0);
        }
        a.nextButton.performClick();
        assertEquals("请完成所有题目！", ShadowToast.getTextOfLatestToast());
        // The refused submission starts no result screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The previous button walks back to the open first question.
        while (a.currentIndex > 0) {
            a.findViewById(R.id.btn_test_pre).performClick();
        }
        // Titles carry their number, e.g. "1."; this answer fills the last gap.
        assertEquals("1.您手脚发凉吗？", answer(a, 0));
        List<TestItem> rows = ((App) a.getApplication()).daoSession.testItemDao.loadAll();
        assertEquals(66, rows.size());
        for (TestItem row : rows) {
            // Each question has one row, and the answer is stored as the option index in string
            // form, "4" or "0".
            assertEquals(row.title, row.row == 3 ? "4" : "0", row.chooseItem);
        }
        while (a.currentIndex < 65) {
            a.nextButton.performClick();
        }
        // Pressed on question 66 with every question answered, the button submits.
        a.nextButton.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<TestResultActivity> shown = Robolectric.buildActivity(TestResultActivity.class, next).setup();
        TestResultActivity r = shown.get();
        assertEquals("痰湿质", text(r, R.id.tv_test_result));
        assertFalse(text(r, R.id.tv_test_result_tip).isEmpty());
        RadarChart chart = r.findViewById(R.id.rc_test_result);
        // 痰湿质 40 of 8..40 gives 100; 平和质 (reverse-scored items answered 没有) 32 of 8..40 gives 75
        List<?> spokes = chart.getData().getDataSetByIndex(0).getValues();
        // There are nine spokes. The test reads index 3 as 痰湿质 and index 8 as 平和质.
        assertEquals(9, spokes.size());
        // The score maps the 8..40 range onto 0..100 as (raw − 8) / 32 × 100. A raw 40 gives 100,
        // and a raw 32 gives 24/32 × 100 = 75.
        assertEquals(100f, ((RadarEntry) spokes.get(3)).getY(), 0.01f);
        assertEquals(75f, ((RadarEntry) spokes.get(8)).getY(), 0.01f);
        // Spoke 0's group was answered option 0 throughout and sits at the bottom of its range.
        assertEquals(0f, ((RadarEntry) spokes.get(0)).getY(), 0.01f);
        // The result is also kept locally under test1result.
        assertEquals("痰湿质", r.getSharedPreferences("band", Context.MODE_PRIVATE).getString("test1result", ""));
        assertTrue(AppHarness.waitFor(() -> {
            JSONObject s = Screens.settings(id);
            return s != null && "痰湿质".equals(s.optString("professionalTestResult"));
        }));
        // a rotated result screen computes the same result from the kept answers
        assertEquals("痰湿质", text(shown.recreate().get(), R.id.tv_test_result));
        // Recreating the result screen leaves all 66 stored answers in place.
        assertEquals(66, ((App) r.getApplication()).daoSession.testItemDao.loadAll().size());
    }

    @Test
    public void questionsDependOnSex() throws Exception {
        User.login(1);
        // The user logged in with 1 gets the set that holds the male-only question, and the user
        // with 2 gets the female set.
        List<String> male = questions(start());
        assertEquals(66, male.size());
        assertFalse(male.contains(DISCHARGE));
        assertTrue(male.contains(SCROTUM));

        User.login(2);
        List<String> female = questions(start());
        assertEquals(66, female.size());
        assertTrue(female.contains(DISCHARGE));
        assertFalse(female.contains(SCROTUM));

        // sex not set: all 67 questions are asked, and the last one must be answered too
        User.login(0);
        TestDetailActivity a = start();
        assertEquals(67, questions(a).size());
        assertEquals("1/67", text(a, R.id.tv_test_num));
        // 66 answers move the counter from 1/67 to 67/67, leaving question 67 open.
        for (int i = 0; i < 66; i++) {
            answer(a, 2);
        }
        assertEquals("67/67", text(a, R.id.tv_test_num));
        a.nextButton.performClick();
        assertEquals("请完成所有题目！", ShadowToast.getTextOfLatestToast());
        // The last question must be answered before submission. Once it is, all 67 rows are
        // stored.
        assertEquals("67.您容易忘事（健忘）吗？", answer(a, 2));
        a.nextButton.performClick();
        assertEquals(TestResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(67, ((App) a.getApplication()).daoSession.testItemDao.loadAll().size());
    }
}
