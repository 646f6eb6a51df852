/*
 * Checkbox that switches a DYK message between collapsed and expanded. Its label reads "read more"
 * or "show less" to match, and each change is announced to accessibility services.
 */
package com.amazon.csapp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.amazon.csapp.R;

public class DYKExpandCollapseCheckbox extends CheckBox {

    public DYKExpandCollapseCheckbox(Context context) {
        super(context);
    }

    public DYKExpandCollapseCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYKExpandCollapseCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Checked means the message is expanded, so the label offers the opposite action: show less
     * when checked, read more when unchecked.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(checked) {
            setText(R.string.DYKShowLess);
        } else {
            setText(R.string.DYKReadMore);
        }

        announceForAccessibility(getText());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // Clearing the class name and the checkable flag keeps screen readers from describing this
        // control as a checkbox, so the spoken label alone conveys the state.
        info.setClassName("");
        info.setCheckable(false);
    }

}
