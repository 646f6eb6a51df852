package com.amazon.csapp.widgets;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.amazon.csapp.customviews.CSAppNativeView;
import com.amazon.csapp.utils.UtilitiesImpl;

/**
 * Override of View.OnClickListener. Passes clicks on a list entry to the entry's handleClick().
 */
public class CSAppListEntryClickListener implements View.OnClickListener
{
    private final CSAppListEntry context;
    private static final String TAG = UtilitiesImpl.getTag(CSAppListEntryClickListener.class);


    public CSAppListEntryClickListener(CSAppListEntry context)
    {
        this.context = context;
    }

    /**
     * Disables the enclosing native view while the click is handled; re-enables it if handling fails.
     * @param v the clicked view
     */
    public void onClick(View v)
    {
        CSAppNativeView parent = null;
        ViewParent hierarchy = v.getParent();
        // This walks up to the nearest enclosing CSAppNativeView. If there is none, nothing is
        // disabled and every click is handled.
        while (hierarchy!=null && !(hierarchy instanceof CSAppNativeView)) {
            hierarchy = hierarchy.getParent();
        }
        if (hierarchy != null) {
            parent = (CSAppNativeView)hierarchy;
            // A parent that is not clickable drops the click, so one click being handled blocks
            // further clicks on any entry inside the same native view.
            if (!((CSAppNativeView)parent).isClickable()) {
                return;
            }
            ((CSAppNativeView)parent).setClickable(false);
        }
        Log.d(TAG, "Registered click on " + v.getTag() + " view.");
        try
        {
            context.handleClick(v);
        }
        catch (Throwable e)
        {
            Log.e(TAG, "Error handling click on " + v.getTag(), e);
            if (parent != null) {
                ((CSAppNativeView)parent).setClickable(true);
            }
        }

    }

}
