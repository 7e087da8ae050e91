package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * Fits the sizes, paddings, margins and text sizes a layout gives (designed for 1920x1080) to the
 * real screen. Only values that come from layout attributes are fitted; sizes set in code are
 * fitted by their callers.
 */
final class AutoFit {

    /** Fits the view's paddings when the layout sets any padding. */
    static void padding(View view, AttributeSet attrs) {
        if (!has(attrs, "padding")) {
            return;
        }
        Context c = view.getContext();
        view.setPadding(ScreenParameter.getFitWidth(c, view.getPaddingLeft()), ScreenParameter.getFitHeight(c, view.getPaddingTop()),
                ScreenParameter.getFitWidth(c, view.getPaddingRight()), ScreenParameter.getFitHeight(c, view.getPaddingBottom()));
    }

    /** Fits the text size when the layout sets one. */
    static void textSize(android.widget.TextView view, AttributeSet attrs) {
        if (has(attrs, "textSize")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(view.getContext(), Math.round(view.getTextSize())));
        }
    }

    /** Fits the fixed width, height and margins of layout params read from a child's attributes. */
    static <T extends ViewGroup.LayoutParams> T params(Context c, T p) {
        if (p.width > 0) {
            p.width = ScreenParameter.getFitWidth(c, p.width);
        }
        if (p.height > 0) {
            p.height = ScreenParameter.getFitHeight(c, p.height);
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            m.leftMargin = ScreenParameter.getFitWidth(c, m.leftMargin);
            m.rightMargin = ScreenParameter.getFitWidth(c, m.rightMargin);
            m.topMargin = ScreenParameter.getFitHeight(c, m.topMargin);
            m.bottomMargin = ScreenParameter.getFitHeight(c, m.bottomMargin);
            if (m.getMarginStart() != Integer.MIN_VALUE) {
                m.setMarginStart(ScreenParameter.getFitWidth(c, m.getMarginStart()));
            }
            if (m.getMarginEnd() != Integer.MIN_VALUE) {
                m.setMarginEnd(ScreenParameter.getFitWidth(c, m.getMarginEnd()));
            }
        }
        return p;
    }

    private static boolean has(AttributeSet attrs, String prefix) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (attrs.getAttributeName(i).startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
