package d.a;

import androidx.activity.OnBackPressedDispatcher;

import d.n.g_2;

public interface c extends g_2 {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
