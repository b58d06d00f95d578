/*
 * Confirm handler for the height/weight dialog. It keeps the activity, the metric type, both value
 * lists and the wheel, so that SaveMetricTask can read the chosen value.
 */
package com.fensavel.modellingstyle.activity;

import android.view.View;

public class HeightWeightConfirmListener implements View.OnClickListener {
    public final MySettingActivity activity;
    public final int metricType;
    public final String[] heightNames;
    public final com.contrarywind.view.WheelView wheel;
    public final String[] weightNames;

    @Override
    public void onClick(View v) {
        // The save runs on its own thread, and the dialog closes right away without waiting for
        // the network reply.
        new Thread(new SaveMetricTask(this)).start();
        // 关闭dialog
        activity.dialog.dismiss();
    }

    public HeightWeightConfirmListener(MySettingActivity activity, int metricType, String[] heightNames, com.contrarywind.view.WheelView wheel, String[] weightNames) {
        this.activity = activity;
        this.metricType = metricType;
        this.heightNames = heightNames;
        this.wheel = wheel;
        this.weightNames = weightNames;
    }
}
