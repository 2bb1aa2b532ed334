/*
 * Runnable that shows a battery percentage on the fragment, writing the level as text and picking
 * one of five background drawables by level band.
 */
package com.gallabex.accessbox.fragments;

import com.gallabex.accessbox.R;

class BatteryLevelUpdater implements Runnable {
    final BoxInfoFragment fragment;
    final int level;

    BatteryLevelUpdater(BoxInfoFragment fragment, int level){
        this.fragment = fragment;
        this.level = level;
    }

    @Override
    public void run() {
        fragment.batteryLevelText.setText(level + "%");
        // Bands are tested from the top down, so the first match wins: 95 gives battery_100, 75
        // gives battery_80, 21 gives battery_50, 1 gives battery_20, and 0 or any negative value
        // gives battery_0.
        if (level >= 90) {
            fragment.batteryLayout.setBackgroundResource(R.drawable.battery_100);
        } else if (level >= 70) {
            fragment.batteryLayout.setBackgroundResource(R.drawable.battery_80);
        } else if (level >= 21) {
            fragment.batteryLayout.setBackgroundResource(R.drawable.battery_50);
        } else if (level >= 1) {
            fragment.batteryLayout.setBackgroundResource(R.drawable.battery_20);
        } else {
            fragment.batteryLayout.setBackgroundResource(R.drawable.battery_0);
        }
    }
}
