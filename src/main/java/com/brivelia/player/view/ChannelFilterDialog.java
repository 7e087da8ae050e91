/*
 * Builds a dialog with a vertical list of check boxes, one per entry of types, each ticked when
 * its text is in the hidden set stored in the preferences. Ticking or unticking a box rereads the
 * stored set, adds or removes that type, writes the set back as one comma-joined string and then
 * runs the refresh callback if one has been set. getHiddenTypes reads the same key, so other code
 * sees each change at once.
 */
package com.brivelia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brivelia.dev.common.prefs.SharedPrefs;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Hides channel types: one check box a type, ticked while the type is hidden. The hidden types
 * are kept in the preferences; each change runs the refresh callback.
 */
public class ChannelFilterDialog extends Dialog {
    private static final String KEY = "hidden_channel_types";
    private Runnable refreshCallback;

    public ChannelFilterDialog(Context context, List types) {
        super(context);
        setTitle("隐藏频道");
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Read once, only to set the starting state of the boxes.
        Set<String> hidden = getHiddenTypes();
        // A null types list gives a dialog with no boxes.
        for (int i = 0; types != null && i < types.size(); i++) {
            final String type = String.valueOf(types.get(i));
            CheckBox box = new CheckBox(context);
            box.setText(type);
            box.setChecked(hidden.contains(type));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Read afresh so that changes made through other boxes since the dialog opened
                    // are kept.
                    Set<String> set = getHiddenTypes();
                    if (isChecked) {
                        set.add(type);
                    } else {
                        set.remove(type);
                    }
                    SharedPrefs.putString(KEY, TextUtils.join(",", set));
                    if (refreshCallback != null) {
                        refreshCallback.run();
                    }
                }
            });
            list.addView(box);
        }
        setContentView(list);
    }

    public void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /** The channel types the user has hidden. */
    public static Set<String> getHiddenTypes() {
        String value = SharedPrefs.getString(KEY, "");
        Set<String> set = new LinkedHashSet<>();
        // Guarded because "".split(",") yields one empty string, which would otherwise count as a
        // hidden type.
        if (!TextUtils.isEmpty(value)) {
            set.addAll(Arrays.asList(value.split(",")));
        }
        return set;
    }
}
