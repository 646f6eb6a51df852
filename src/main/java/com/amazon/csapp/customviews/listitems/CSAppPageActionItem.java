package com.amazon.csapp.customviews.listitems;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.core.connectivity.NoConnectionException;
import com.amazon.csapp.core.demo.DemoModeException;
import com.amazon.csapp.core.utils.LogUtilities;

/**
 * Extension of {@link CSAppActionItem} that defines a list item that resolves to a
 * new page in the app.
 */
public class CSAppPageActionItem extends CSAppActionItem {

    private static final String TAG = LogUtilities.getTag(CSAppPageActionItem.class);

    // associated page or resource name
    private final String page;

    /**
     * Construct a page action item that launches a new page given the
     * page name or resource string.
     *
     * @param page name of the page to load
     * @param header the header or action title of this action item
     * @param description the associated textual description for this action item
     * @param contentDescription the content description for this action item
     * @param iconDrawable the icon for this action item
     * @param iconBackground the background for the icon of this action item
     */
    public CSAppPageActionItem(String page,
                            String header,
                            String description,
                            String contentDescription,
                            Drawable iconDrawable,
                            Drawable iconBackground) {
        // page is not checked here. The factory rejects an empty param before construction.
        super(header, description, contentDescription, iconDrawable, iconBackground);
        this.page = page;
    }

    @Override
    public void onClick(ViewManager viewManager) {
        try {
            // The three expected failures are logged and swallowed, so they never leave onClick.
            // Any other runtime exception still propagates.
            viewManager.switchToResource(page);
        } catch (DemoModeException e) {
            Log.w(TAG, "Feature is not available in demo mode.", e);
        } catch (NoConnectionException e) {
            Log.w(TAG, "Cannot navigate to webview without connection.", e);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Invalid page resource specified.", e);
        }

    }

}
