/*
 * A list entry whose click starts an activity for an intent action instead of switching to another
 * page; the action is the clicked view's tag.
 */
package com.amazon.csapp.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.amazon.csapp.utils.UtilitiesImpl;

/**
 * CSEntryListButtons that opens intent only
 */
public class CSAppIntentListEntry extends CSAppListEntry
{
    private static final String TAG = UtilitiesImpl.getTag(CSAppIntentListEntry.class);

    public CSAppIntentListEntry(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void handleClick(View v)
    {
        Log.d(TAG, "Opening intent for " + v.getTag());
        // The tag's text is used as the intent action, and getActivity is null until
        // registerActivity has been called.
        Intent intent = new Intent(v.getTag().toString());
        getActivity().startActivity(intent);
    }
}
