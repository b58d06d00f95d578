/*
 * Runs on the UI thread after a successful save. It shows the wheel's current value with a "cm" or
 * "kg" suffix and stores the bare value under wxHeight or wxWeight, so that onStart shows it
 * later.
 */
package com.fensavel.modellingstyle.activity;

public class UpdateMetricViewTask implements Runnable {
    public final SaveMetricTask task;

    @Override
    public void run() {
        // 测量的是身高，则修改身高，否则修改体重
        if (task.listener.metricType == 0) {
            // 显示选的身高值
            task.listener.activity.heightView.setText(task.listener.heightNames[task.listener.wheel.getCurrentItem()] + "cm");
            // 修改数据
            task.listener.activity.prefsEditor.putString("wxHeight", task.listener.heightNames[task.listener.wheel.getCurrentItem()]);
        } else {
            task.listener.activity.weightView.setText(task.listener.weightNames[task.listener.wheel.getCurrentItem()] + "kg");
            task.listener.activity.prefsEditor.putString("wxWeight", task.listener.weightNames[task.listener.wheel.getCurrentItem()]);
        }
        // A single apply commits whichever put was made above.
        task.listener.activity.prefsEditor.apply();
    }

    public UpdateMetricViewTask(SaveMetricTask task) {
        this.task = task;
    }
}
