/*
 * Shows the saved results of two tests and opens either test when its image is tapped.
 * onActivityCreated takes the two test DAOs from the application's DaoSession, opens the "band"
 * preferences and wires the two images. onStart then copies any saved result strings into the two
 * text views every time the fragment starts. Tapping an image starts the matching activity with a
 * title extra and then deletes every row of both test tables through clearTestRecords.
 */
package app.band.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.PsychologicalTestActivity;
import com.fensavel.modellingstyle.activity.TestDetailActivity;
import com.fensavel.modellingstyle.greendao.Test2ItemDao;
import com.fensavel.modellingstyle.greendao.TestItemDao;

import util.Utils;

import app.database.DaoSession;
import com.fensavel.modellingstyle.bean.Test2Item;
import com.fensavel.modellingstyle.bean.TestItem;

import java.util.List;
import java.util.Objects;

public class TestResultFragment extends Fragment implements View.OnClickListener {

    /**
     * Both DAOs are assigned only when an activity was present in onActivityCreated, and
     * clearTestRecords relies on them being set.
     */
    public TestItemDao testItemDao;
    public Test2ItemDao test2ItemDao;
    public SharedPreferences prefs;
    public TextView professionText;
    public TextView testText;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_test, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            DaoSession daoSession = ((App) getActivity().getApplication()).daoSession;
            testItemDao = daoSession.testItemDao;
            test2ItemDao = daoSession.test2ItemDao;
        }
        // requireNonNull throws NullPointerException here when there is no activity, unlike the
        // guarded DAO lookup just above.
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("band", Context.MODE_PRIVATE);
        professionText = (TextView)rootView.findViewById(R.id.tv_test_result_profession);
        testText = (TextView)rootView.findViewById(R.id.tv_test_result_test);
        ImageView ivJumpProfession = (ImageView)rootView.findViewById(R.id.iv_test_deep_jump_profession);
        ImageView ivJumpTest = (ImageView)rootView.findViewById(R.id.iv_test_deep_jump_test);
        ivJumpProfession.setOnClickListener(this);
        ivJumpTest.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes started, so values written under test1result
        // or test2result while another activity was in front show on return; an empty value leaves
        // the view's current text unchanged.
        super.onStart();
        String testResult1 = prefs.getString("test1result", "");
        if (!Utils.isEmpty(testResult1)) {
            professionText.setText(testResult1);
        }
        String testResult2 = prefs.getString("test2result", "");
        if (!Utils.isEmpty(testResult2)) {
            testText.setText(testResult2);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_test_deep_jump_profession:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), TestDetailActivity.class);
                    // getText passes the title as a CharSequence, keeping any styling from the
                    // string resource.
                    intent.putExtra("title", getResources().getText(R.string.test_card_title_profession));
                    startActivity(intent);
                    // Called right after startActivity so the slide animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                    // Clearing runs after the activity is started, and both tables are emptied
                    // whichever test was opened.
                    clearTestRecords();
                }
                break;
            case R.id.iv_test_deep_jump_test:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), PsychologicalTestActivity.class);
                    intent.putExtra("title", getResources().getText(R.string.test_card_title_test));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                    clearTestRecords();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empties TEST_ITEM and TEST2_ITEM on the calling thread. loadAll reads every row only to test
     * for emptiness, so the size checks decide nothing except whether deleteAll is called.
     */
    public final void clearTestRecords() {
        List<TestItem> testItems = testItemDao.loadAll();
        if (testItems.size() > 0) {
            testItemDao.deleteAll();
        }
        List<Test2Item> test2Items = test2ItemDao.loadAll();
        if (test2Items.size() > 0) {
            test2ItemDao.deleteAll();
        }
    }
}
