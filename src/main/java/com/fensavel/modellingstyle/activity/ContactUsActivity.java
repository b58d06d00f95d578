/*
 * Shows a fixed contact layout; initView, which runs after setContentView, wires the back row to a
 * ContactCloseListener given this activity.
 */
package com.fensavel.modellingstyle.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.fensavel.modellingstyle.R;

import app.event.ContactCloseListener;

public class ContactUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initView();
    }

    /**
     * Must run after setContentView, or findViewById would return null.
     */
    private void initView() {
        LinearLayout mBack = findViewById(R.id.ll_contact_us_back);
        mBack.setOnClickListener(new ContactCloseListener(this));
    }
}
