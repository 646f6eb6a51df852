/*
 * A LinearLayout that fills its child text views from string resources named in its XML
 * attributes, and turns clicks into page switches. The constructor reads the header and
 * description resource ids and installs a CSAppListEntryClickListener, which calls handleClick.
 * onFinishInflate then sets the texts once the children exist. registerActivity must be called
 * before any click, because handleClick uses the stored view manager and subclasses use the stored
 * activity.
 */
package com.amazon.csapp.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.csapp.CSActivity;
import com.amazon.csapp.R;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.utils.UtilitiesImpl;

/**
 * This will create a linear layout containing text fields, styled. Will handle button presses.
 */
public class CSAppListEntry extends LinearLayout
{
    private static final String TAG = UtilitiesImpl.getTag(CSAppListEntry.class);
    /**
     * This is passed as the default to getResourceId, so a value of 0 means the attribute was
     * absent.
     */
    private static final int NONEXISTENT_RESOURCE_ID = 0;
    private final Context layoutContext;
    private CSActivity activity;
    private ViewManager viewManager;
    private int headerResourceId;
    private int descriptionResourceId;

    public CSAppListEntry(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        layoutContext = context;
        setOnClickListener(new CSAppListEntryClickListener(this));
        processCustomAttributes(attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        // Child views such as R.id.header exist only after inflation, so their texts cannot be set
        // in the constructor.
        fillTextViews();
    }

    public void registerActivity(CSActivity activity, ViewManager viewManager)
    {
        this.activity = activity;
        this.viewManager = viewManager;
    }

    public void triggerActivityPageLoad(String resourceId)
    {
        // viewManager is null until registerActivity runs, so calling this earlier throws
        // NullPointerException.
        this.viewManager.switchToResource(resourceId);
    }


    protected Activity getActivity()
    {
        return activity;
    }

    private void processCustomAttributes(AttributeSet attrs)
    {
        TypedArray typedAttrs = layoutContext.obtainStyledAttributes(attrs, R.styleable.CSAppListEntry);
        // Attribute index 0 is the header, index 1 the description
        headerResourceId = typedAttrs.getResourceId(0, NONEXISTENT_RESOURCE_ID);
        descriptionResourceId = typedAttrs.getResourceId(1, NONEXISTENT_RESOURCE_ID);
        // The ids have already been copied into fields, so the TypedArray can be given back here.
        typedAttrs.recycle();
    }

    private void fillTextViews()
    {
        // Only a missing header is logged; a missing description is skipped silently by
        // setViewText.
        if (headerResourceId != NONEXISTENT_RESOURCE_ID)
        {
            setViewText(R.id.header, headerResourceId);
        }
        else
        {
            Log.e(TAG, this.getTag() + " header string resource does not exist.");
        }

        setViewText(R.id.description, descriptionResourceId);
    }


    private void setViewText(int viewId, int stringResourceId)
    {
        if (stringResourceId != NONEXISTENT_RESOURCE_ID)
        {
            String text = layoutContext.getResources().getString(stringResourceId);
            TextView targetView = (TextView) findViewById(viewId);
            // If the layout has no view with this id, nothing is changed.
            if(targetView != null) {
                targetView.setText(text);
            }
        }
    }

    public void handleClick(View view)
    {
        // The view's tag must be a String naming the page; any other tag type throws
        // ClassCastException, which CSAppListEntryClickListener catches and logs.
        triggerActivityPageLoad((String)view.getTag());
    }

    public int getHeaderResourceId()
    {
        return headerResourceId;
    }


}
