/*
 * Menu entry for one player setting: a key, title and icon resource IDs, a list of options, the
 * current option, a selected index and an isAdd flag. Player.supportSetting returns these entries
 * in a SparseArray. Equality and hashing use the key, title, icon, isAdd and the options list, but
 * not the current option, selected index or position. As a result, two entries that differ only in
 * their selection compare equal.
 */
package com.brivelia.player.setting;

import java.util.ArrayList;

public class SettingInfo<T> {
    /**
     * Defaults to true; the five-argument constructor passes true.
     */
    boolean isAdd = true;
    int settingIndex;
    int settingTitle;
    int settingPic;
    int selectedIndex;
    ArrayList<T> settings;
    T setting;
    /** Place of the entry in the menu. */
    int position;

    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }

    public SettingInfo(int settingIndex, int settingTitle, int settingPic, ArrayList<T> settings, T setting, boolean isAdd) {
        this.settingIndex = settingIndex;
        this.settingTitle = settingTitle;
        this.settingPic = settingPic;
        this.settings = settings;
        this.setting = setting;
        this.isAdd = isAdd;
    }

    public SettingInfo(int settingIndex, int settingTitle, int settingPic, ArrayList<T> settings, T setting) {
        this(settingIndex, settingTitle, settingPic, settings, setting, true);
    }
    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public int getSettingTitle() {
        return settingTitle;
    }

    public int getSettingPic() {
        return settingPic;
    }

    public ArrayList<T> getSettings() {
        return settings;
    }

    public void setSettings(ArrayList<T> settings) {
        this.settings = settings;
    }

    public T getSetting() {
        return setting;
    }

    public void setSetting(T setting) {
        this.setting = setting;
    }

    /**
     * Returns the same value as getKey.
     */
    public int getSettingIndex() {
        return settingIndex;
    }

    /** The key the entry is stored and changed under. */
    public int getKey() {
        return settingIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SettingInfo)) {
            return false;
        }
        // Because T is erased, entries with different option types can still compare equal.
        SettingInfo<T> info = (SettingInfo<T>) obj;
        if (settingIndex != info.settingIndex) {
            return false;
        }
        if (settingTitle != info.settingTitle) {
            return false;
        }
        if (settingPic != info.settingPic) {
            return false;
        }
        if (isAdd != info.isAdd) {
            return false;
        }
        // equals and hashCode call settings directly, so an entry built with a null list throws
        // NullPointerException there.
        if (!settings.equals(info.settings)) {
            return false;
        }
        return true;

    }

    @Override
    public int hashCode() {
        // The fields are combined with the multiplier 31 and match the fields compared in equals,
        // so equal entries hash alike.
        final int prime = 31;
        int result = 0;
        result = prime * result + settingIndex;
        result = prime * result + settingTitle;
        result = prime * result + settingPic;
        result = prime * result + settings.hashCode();
        result = prime * result + (isAdd ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // position and selectedIndex do not appear in the text.
        return "SettingInfo [settingIndex=" + settingIndex
                 + ", settingTitle=" + settingTitle
                 + ", settingPic=" + settingPic
                 + ", settings=" + settings
                 + ", isAdd=" + isAdd
                 + ", setting=" + setting
                 + "]";
    }
}
