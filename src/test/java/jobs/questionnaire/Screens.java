/*
 * Shared helpers for the questionnaire tests. choose clicks an option on the question a
 * RecyclerView shows at a position. settings reads the backend replacement's private per-user
 * settings map by reflection and returns a copy.
 */
package jobs.questionnaire;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;
import support.AppHarness;

/** What a user does on a questionnaire page, and what the backend replacement holds for a user. */
final class Screens {
    private Screens() {
    }

    /** Ticks option (0-based) of the question shown at position; returns the question's text. */
    static String choose(RecyclerView list, int position, int groupId, int titleId, int option) {
        // Lays out the list first so that a holder exists for the position; a position that is not
        // laid out would give a null holder.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        ((RadioButton) ((RadioGroup) holder.itemView.findViewById(groupId)).getChildAt(option)).performClick();
        // Runs the work the click posts, such as moving on to the next question.
        ShadowLooper.idleMainLooper();
        return ((TextView) holder.itemView.findViewById(titleId)).getText().toString();
    }

    /** The settings and test results the backend replacement keeps for this user (null if none). */
    @SuppressWarnings("unchecked")
    static JSONObject settings(String userId) {
        try {
            // The map sits in a private field, so it is reached by reflection.
            Field field = BackendServer.class.getDeclaredField("settings");
            field.setAccessible(true);
            // Read while holding the server object's lock. The toString round trip returns a deep
            // copy that later backend changes do not touch.
            synchronized (AppHarness.server) {
                JSONObject s = ((Map<String, JSONObject>) field.get(AppHarness.server)).get(userId);
                return s == null ? null : new JSONObject(s.toString());
            }
        } catch (Exception e) {
            // Reflection failures end the test rather than reading as "no settings".
            throw new IllegalStateException(e);
        }
    }
}
