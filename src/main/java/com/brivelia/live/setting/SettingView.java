/*
 * Lists the player's adjustable settings in a scrolling column of focusable text rows, and swaps
 * that same column for one setting's choices when a row is clicked. Everything goes through
 * LiveControllerManager: supportSetting gives the keyed settings, parseName the shown text and
 * changeSetting applies a pick. inChoices records which of the two lists is showing, and goBack
 * rebuilds the settings list.
 */
package com.brivelia.live.setting;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.player.setting.SettingInfo;

import java.util.ArrayList;

/**
 * The 设置 page: the player's settings that have choices, each with its current value. Picking one
 * opens its choices (one level in, so canGoBack); picking a choice applies it and steps back.
 */
public class SettingView extends ScrollView {
    private final LiveControllerManager controllerManager;
    private final LinearLayout list;
    private boolean inChoices;

    public SettingView(Context context, LiveControllerManager controllerManager) {
        super(context);
        this.controllerManager = controllerManager;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        showSettings();
    }

    public boolean canGoBack() {
        return inChoices;
    }

    public void goBack() {
        showSettings();
    }

    private void showSettings() {
        inChoices = false;
        list.removeAllViews();
        SparseArray<SettingInfo> settings = controllerManager.supportSetting();
        for (int i = 0; i < settings.size(); i++) {
            final SettingInfo info = settings.valueAt(i);
            final int key = settings.keyAt(i);
            ArrayList values = info.getSettings();
            // Settings not marked for adding, or with fewer than two values, are left out, because
            // there is nothing to choose between.
            if (!info.isAdd() || values == null || values.size() < 2) {
                continue;
            }
            addRow(getContext().getString(info.getSettingTitle()) + ": "
                    + controllerManager.parseName(key, info.getSetting()), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoices(key, info);
                }
            });
        }
        if (list.getChildCount() > 0) {
            // Focus goes to the first row so that remote keys land in the list.
            list.getChildAt(0).requestFocus();
        }
    }

    private void showChoices(final int key, SettingInfo info) {
        inChoices = true;
        list.removeAllViews();
        for (final Object value : info.getSettings()) {
            addRow(controllerManager.parseName(key, value), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    controllerManager.changeSetting(key, value);
                    // Rebuilding the settings list shows the new value in its row's text and
                    // leaves choice mode.
                    showSettings();
                }
            });
        }
        // The list is never empty here: showChoices is reached only from rows whose setting has at
        // least two values.
        list.getChildAt(0).requestFocus();
    }

    private void addRow(String text, OnClickListener click) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(22);
        row.setPadding(24, 12, 24, 12);
        row.setFocusable(true);
        row.setOnClickListener(click);
        list.addView(row);
    }
}
