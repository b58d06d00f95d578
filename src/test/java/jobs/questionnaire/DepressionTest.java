/*
 * Robolectric tests of the twenty-question depression questionnaire. Answers are stored as
 * test2ItemDao rows and scored with questions 1-11 reversed. The score becomes a verdict on
 * Test2ResultActivity, which is kept locally and uploaded to the backend. @Before binds the
 * service and logs in user 1, and keeps the returned id so that Screens.settings can read the
 * backend's copy. The worked scores are 27 for 轻度抑郁, 33 for 中度抑郁 and 36 for 严重抑郁.
 */
package jobs.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.PsychologicalTestActivity;
import com.fensavel.modellingstyle.activity.Test2ResultActivity;
import com.fensavel.modellingstyle.bean.Test2Item;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jobs.cycle.User;
import support.AppHarness;

/** The depression questionnaire: answers, score and verdict, upload. */
@RunWith(RobolectricTestRunner.class)
public class DepressionTest {
    /**
     * Backend user id from User.login, used to look up the uploaded settings.
     */
    String id;

    @Before
    public void login() throws Exception {
        AppHarness.bindService();
        id = User.login(1);
    }

    static PsychologicalTestActivity start() {
        return Robolectric.buildActivity(PsychologicalTestActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PsychologicalTestActivity.class).putExtra("title", "心理测试")).setup().get();
    }

    static void answer(PsychologicalTestActivity a, int option) {
        // Each answer moves on to the next question.
        Screens.choose(a.recyclerView, a.currentIndex, R.id.rg_test2, R.id.tv_test2_rv_item_title, option);
    }

    /** Presses 提交 and opens the result screen it starts. */
    static Test2ResultActivity submit(PsychologicalTestActivity a) {
        a.nextButton.performClick();
        // Asserts that a result screen was started, so a refused submission fails the test here.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Test2ResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Test2ResultActivity.class, next).setup().get();
    }

    static String verdict(Test2ResultActivity r) {
        return ((TextView) r.findViewById(R.id.tv_test2_result)).getText().toString();
    }

    @Test
    public void answersAreStoredScoredShownAndUploaded() {
        PsychologicalTestActivity a = start();
        assertEquals("心理测试", ((TextView) a.findViewById(R.id.tv_test2_title)).getText().toString());
        assertEquals("1/20", ((TextView) a.findViewById(R.id.tv_test2_num)).getText().toString());
        // the first answer is changed afterwards
        answer(a, 0);
        a.findViewById(R.id.btn_test2_pre).performClick();
        // The back button returns to question 1, so the loop's first answer replaces the earlier 0
        // and each later answer advances.
        for (int i = 0; i < 20; i++) {
            answer(a, 3);
        }
        // On the last question the next button reads 提交.
        assertEquals("提交", a.nextButton.getText().toString());
        List<Test2Item> rows = ((App) a.getApplication()).daoSession.test2ItemDao.loadAll();
        assertEquals(20, rows.size());
        for (Test2Item row : rows) {
            assertEquals("3", row.chooseItem);
            assertNotNull(row.title);
        }
        // questions 1-11 are scored in reverse (0 each), 12-20 give 3 each: 27
        Test2ResultActivity r = submit(a);
        assertEquals("轻度抑郁", verdict(r));
        assertEquals("轻度抑郁", r.getSharedPreferences("band", Context.MODE_PRIVATE).getString("test2result", ""));
        assertTrue(AppHarness.waitFor(() -> {
            JSONObject s = Screens.settings(id);
            // The verdict is uploaded under normalTestResult.
            return s != null && "轻度抑郁".equals(s.optString("normalTestResult"));
        }));
    }

    @Test
    public void unansweredQuestionIsRefusedAndReverseScoringFollowsTheQuestion() {
        PsychologicalTestActivity a = start();
        // Moves past question 1 unanswered.
        a.nextButton.performClick();
        for (int i = 1; i < 20; i++) {
            // Question numbers run one ahead of i, so i == 11 is question 12, the first
            // forward-scored question, and it gets option 3.
            answer(a, i == 11 ? 3 : 0);
        }
        a.nextButton.performClick();
        assertEquals("请完成所有题目！", ShadowToast.getTextOfLatestToast());
        // The refused submission starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        for (int i = 0; i < 19; i++) {
            a.findViewById(R.id.btn_test2_pre).performClick();
        }
        // Back on question 1, the button reads 下一题 again.
        assertEquals("下一题", a.nextButton.getText().toString());
        answer(a, 0);
        while (a.currentIndex < 19) {
            a.nextButton.performClick();
        }
        // questions 1-11 answered 0 give 3 each, question 12 answered 3 gives 3: 36
        assertEquals("严重抑郁", verdict(submit(a)));
    }

    @Test
    public void expiredTokenOnUploadOpensLogin() {
        // The server does not know this token, so the upload fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE).edit()
                .putString("wxToken", "expired").commit();
        PsychologicalTestActivity a = start();
        for (int i = 0; i < 20; i++) {
            answer(a, 0);
        }
        Test2ResultActivity r = submit(a);
        // Every answer is 0, so questions 1-11 score 3 each in reverse, 33 in total. The verdict
        // is still computed locally.
        assertEquals("中度抑郁", verdict(r));
        assertTrue(AppHarness.waitFor(() -> {
            Intent next = shadowOf(r).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The failed upload leaves no settings for this user on the backend.
        assertNull(Screens.settings(id));
    }
}
