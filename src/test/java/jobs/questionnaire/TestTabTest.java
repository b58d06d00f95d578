/*
 * Robolectric tests of the main screen's test tab. testTab builds MainActivity and selects the
 * tab, and click presses a card and returns the intent it starts. Each questionnaire is then built
 * from that intent. The tests reuse the ConstitutionTest and DepressionTest helpers and read both
 * answer tables directly, to show when stored answers are kept and when they are cleared.
 */
package jobs.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.PsychologicalTestActivity;
import com.fensavel.modellingstyle.activity.Test2ResultActivity;
import com.fensavel.modellingstyle.activity.TestDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.database.DaoSession;
import jobs.cycle.User;
import support.AppHarness;

/** The main screen's test tab: its two cards, the results it shows, and retaking a questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class TestTabTest {

    static ActivityController<MainActivity> testTab() {
        // setup leaves main resumed. The bottom bar's second button then opens the test tab, and
        // idling lets the switch take effect.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) ((RadioGroup) main.get().findViewById(R.id.rg_main)).getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static Intent click(MainActivity main, int card) {
        main.findViewById(card).performClick();
        // Null if the card started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cardsOpenTheQuestionnairesAndShowTheStoredResults() throws Exception {
        AppHarness.bindService();
        User.login(1);
        ActivityController<MainActivity> controller = testTab();
        MainActivity main = controller.get();

        Intent constitution = click(main, R.id.iv_test_deep_jump_profession);
        assertEquals(TestDetailActivity.class.getName(), constitution.getComponent().getClassName());
        // Built from the card's intent, so the title comes from the extra the card sends.
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, constitution).setup().get();
        assertEquals("专业测试", ((TextView) detail.findViewById(R.id.tv_test_title)).getText().toString());

        Intent depression = click(main, R.id.iv_test_deep_jump_test);
        assertEquals(PsychologicalTestActivity.class.getName(), depression.getComponent().getClassName());
        // Main is paused and stopped while the questionnaire runs, as when another screen covers
        // it.
        controller.pause().stop();
        PsychologicalTestActivity test = Robolectric.buildActivity(PsychologicalTestActivity.class, depression).setup().get();
        assertEquals("心理测试", ((TextView) test.findViewById(R.id.tv_test2_title)).getText().toString());
        for (int i = 0; i < 20; i++) {
            DepressionTest.answer(test, 0);
        }
        // Every answer is 0, which scores 33.
        assertEquals("中度抑郁", DepressionTest.verdict(DepressionTest.submit(test)));

        // Restarting and resuming main makes the tab show the new verdict. Idling runs posted
        // updates before the label is read.
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("中度抑郁", ((TextView) main.findViewById(R.id.tv_test_result_test)).getText().toString());
    }

    @Test
    public void retakingAQuestionnaireClearsTheEarlierAnswers() throws Exception {
        AppHarness.bindService();
        User.login(2);
        DaoSession db = ((App) org.robolectric.RuntimeEnvironment.getApplication()).daoSession;
        MainActivity main = testTab().get();

        // a finished questionnaire left with the system back key keeps its answers
        PsychologicalTestActivity test = Robolectric.buildActivity(PsychologicalTestActivity.class,
                click(main, R.id.iv_test_deep_jump_test)).setup().get();
        for (int i = 0; i < 20; i++) {
            DepressionTest.answer(test, 1);
        }
        Test2ResultActivity result = DepressionTest.submit(test);
        // System back from the result screen keeps all 20 stored answers.
        result.onBackPressed();
        assertEquals(20, db.test2ItemDao.loadAll().size());
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class,
                click(main, R.id.iv_test_deep_jump_profession)).setup().get();
        // Opening the other questionnaire from its card empties the depression table.
        assertEquals(0, db.test2ItemDao.loadAll().size());

        // leaving through the screen's own back button clears too
        ConstitutionTest.answer(detail, 3);
        ConstitutionTest.answer(detail, 3);
        // Each answer adds one row.
        assertEquals(2, db.testItemDao.loadAll().size());
        detail.findViewById(R.id.ll_test_back).performClick();
        // The screen's own back button empties the constitution table.
        assertEquals(0, db.testItemDao.loadAll().size());

        PsychologicalTestActivity again = Robolectric.buildActivity(PsychologicalTestActivity.class,
                click(main, R.id.iv_test_deep_jump_test)).setup().get();
        DepressionTest.answer(again, 2);
        assertEquals(1, db.test2ItemDao.loadAll().size());
        // Only the new answer is stored, as option "2".
        assertEquals("2", db.test2ItemDao.loadAll().get(0).chooseItem);
    }
}
