package com.brivelia.live.widget;

import android.widget.PopupWindow;

/**
 * A tip popup over the live screen; PopupManager closes it with the others.
 */
public class TipsPop extends PopupWindow {
}
