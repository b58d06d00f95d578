/*
 * Empties the nickname input when clicked; nothing else is changed.
 */
package app.event;

import android.view.View;
import android.widget.EditText;

import com.fensavel.modellingstyle.activity.MySettingActivity;

public class ClearTextListener implements View.OnClickListener {
    public final EditText nicknameInput;

    public ClearTextListener(MySettingActivity activity, EditText nicknameInput) {
        this.nicknameInput = nicknameInput;
    }

    @Override
    public void onClick(View v) {
        nicknameInput.setText("");
    }
}
