package com.amazon.csapp.customviews.listitems;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.BaseAdapter;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.demo.CSAppDemoManager;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.utils.ActivityUtilities;
import com.amazon.csapp.utils.ViewUtilities;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Base class for list items that are displayed in an item list. Each list item includes an
 * icon and descriptive caption or text to display for each item. List items are actionable, and have
 * a specific action type.
 */
public abstract class CSAppActionItem {

    /**
     * Action types for a list item.
     */
    public enum Actions {
        /**
         * Action opens a url in the browser.
         */
        BROWSER,

        /**
         * Action launches an intent.
         */
        INTENT,

        /**
         * Action switches to a page from a resource.
         */
        PAGE,

        /**
         * Action opens the homework assignments page.
         */
        BETA
    }

    private final String header;
    private final String description;
    private final String contentDescription;
    private final Drawable icon;
    private final Drawable background;

    // Tells item to display itself or not
    private boolean valid = true;

    /**
     * Description, content description, icon and background may be null. The factory passes null
     * for each one whose resource name is empty.
     */
    protected CSAppActionItem(String header,
                              String description,
                              String contentDescription,
                              Drawable iconDrawable,
                              Drawable iconBackground) {

        this.header = header;
        this.description = description;
        this.contentDescription = contentDescription;
        this.icon = iconDrawable;
        this.background = iconBackground;

    }

    /**
     * Retrieve the action title or header of the list item. This is the text the user will most
     * likely associate with the item.
     *
     * @return the action header
     */
    public String getHeader() {
        return header;
    }

    /**
     * Retrieve the associated text for the list item action. This is additional text the user
     * may read in the list item, which describes the action or the behavior of that action.
     *
     * @return the description of the associated action
     */
    public String getDescription() {
        return description;
    }

    /**
     * Retrieve the content description of the list item. This is text that will be read
     * out loud by TD over this item.
     * @return the content description of the list item
     */
    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * Retrieve the icon for the list item. Icons are drawable resources.
     *
     * @return the list item icon drawable
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Retrieve the background for the list item. Background is the background drawable.
     *
     * @return the list item background drawable
     */
    public Drawable getBackground() {
        return background;
    }

    /**
     * Returns whether or not this item is active and valid. Items are able to invalidate themselves
     * in case the item cannot be displayed for some reason.
     *
     * @return whether or not to display this item
     */
    public boolean isValid() {
        // Subclasses may override this. The model file parser checks it once at creation and drops
        // items that return false.
        return valid;
    }

    /**
     * Updates the view associated with this list action item prior to displaying. Since items
     * can be any arbitrary object or functionality, they can be enabled, disabled, or dynamically
     * update the list item view when the view is created or updated behind-the-scenes.
     *
     * @param view the view associated with this list action item to update
     * @param baseAdapter the adapter returning the view
     */
    public void updateViewPriorToDisplay(View view, BaseAdapter baseAdapter) {
        // Resets visibility, so a reused row that another item hid with GONE shows again.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Allow list items to invalidate themselves by updating their state.
     *
     * @param val The new state for this value.
     */
    public void setValid(boolean val) {
        this.valid = val;
    }

    /**
     * Click action for this item. Performing this action usually results in switching displayed
     * views, but this can be any arbitrary action from a list item.
     *
     * @param viewMgr the view manager to assist in sub-view or overlay creation or deletion
     *               for actions resulting in view switches.
     */
    public abstract void onClick(ViewManager viewMgr);

    /**
     * Factory for creating list items given an action type and relevant attributes for that type.
     * This factory abstracts the creation of list items from the specific client and allows
     * creation of fully-loaded list items with action-specific behavior.
     */
    @Singleton
    public static class Factory {

        // dependencies for list item creation
        private final Activity context;
        private final ViewUtilities viewUtilities;
        private final ResourceManager resourceMgr;
        private final CSAppDemoManager demoManager;
        private final ActivityUtilities activityUtils;
        private final ConnectivityChecker connChecker;
        private final HomeworkAssignmentManager hwManager;
        private final ViewFactory viewFactory;

        /**
         * Construct a list item factory, injecting various dependencies.
         *
         * @param context activity used by context to create items
         * @param viewUtilities utilities for resolving string resource overrides
         * @param resourceMgr manager for resolving asset bundle resources
         * @param demoManager manager for resolving demo configuration
         * @param activityUtilities utilities used to construct browser intents
         * @param connectivityChecker manager for when we need to check connection status
         * @param hwAssignmentManager manager for homework assignments
         * @param viewFactory factory for views
         */
        @Inject
        public Factory(Activity context,
                       ViewUtilities viewUtilities,
                       ResourceManager resourceMgr,
                       CSAppDemoManager demoManager,
                       ActivityUtilities activityUtilities,
                       ConnectivityChecker connectivityChecker,
                       HomeworkAssignmentManager hwAssignmentManager, 
                       ViewFactory viewFactory) {

            this.context = context;
            this.resourceMgr = resourceMgr;
            this.viewUtilities = viewUtilities;
            this.demoManager = demoManager;
            this.activityUtils = activityUtilities;
            this.connChecker = connectivityChecker;
            this.hwManager = hwAssignmentManager;
            this.viewFactory= viewFactory;
        }

        /**
         * Create a list item of given action type, parameter and its additional sub-attributes.
         * The attributes are typically parsed directly from one of the model files and passed
         * in directly.
         *
         * @param action the action type for the list item.
         * @param param the parameter associated with the action type. This can be a package name,
         *              an intent name, a url, anything else a list item may use to associate an
         *              action with it.
         * @param extras the extra name value parameters associate with action type. This can used to provide
         *               additional information about the Action . This can be a list of Bundle
         *               name Value Pair
         * @param headerResourceName the resource name of the header to display with this item.
         * @param descriptionResourceName the resource name of the descriptive text for this item.
         * @param contentDescriptionResourceName the resource name of the description text to be read out by TD.
         * @param iconResourceName the resource name of the icon for this item.
         * @param iconBGResourceName the resource name of the icon background for this item.
         * @return a list item with the given parameters set.
         * @throws IllegalArgumentException if the parameter of the item is mandatory but left empty
         * @throws Resources.NotFoundException if the given resource names cannot be resolved in
         *                                     the given resources.
         */
        public CSAppActionItem create(
                                Actions action,
                                String param,
                                List<Pair<String,Boolean>> extras,
                                String headerResourceName,
                                String descriptionResourceName,
                                String contentDescriptionResourceName,
                                String iconResourceName,
                                String iconBGResourceName)
                                throws IllegalArgumentException, Resources.NotFoundException {

            // validate inputs
            if (TextUtils.isEmpty(param) || TextUtils.isEmpty(headerResourceName)) {
                // Only param and header are required. Null and "" are treated alike.
                throw new IllegalArgumentException("Required item information left empty.");
            }

            // precondition: args are non-empty

            // resolve text overrides, if any exist
            String headerOverride = viewUtilities.getStringResourceOverride(headerResourceName);
            // A non-null override replaces the header resource lookup.
            String header = (headerOverride != null) ?
                    headerOverride : resourceMgr.getString(headerResourceName);

            // Optional fields with an empty or missing name stay null and are not looked up, so
            // they cannot raise NotFoundException.
            String description = null;
            if (!TextUtils.isEmpty(descriptionResourceName)) {
                description = resourceMgr.getString(descriptionResourceName);
            }

            String contentDescription = null;
            if (!TextUtils.isEmpty(contentDescriptionResourceName)) {
                contentDescription = resourceMgr.getString(contentDescriptionResourceName);
            }

            // resolve the icon
            Drawable icon = null;
            if (!TextUtils.isEmpty(iconResourceName)) {
                icon = resourceMgr.getDrawable(iconResourceName);
            }

            // resolve icon background
            Drawable background = null;
            if (!TextUtils.isEmpty(iconBGResourceName)) {
                background = resourceMgr.getDrawable(iconBGResourceName);
            }

            // create list item with given parameters
            CSAppActionItem item;
            // A null action throws NullPointerException from this switch. The parser never passes
            // null, because valueOf never returns it.
            switch (action) {

                case PAGE:
                    item = new CSAppPageActionItem(param,
                            header, description, contentDescription, icon, background);
                    break;

                case INTENT:

                    Intent intent;
                    try {
                        // Param is tried first as a package name. If no launch intent exists for
                        // it, param is used as an intent action instead, so
                        // "android.intent.action.VIEW" becomes new
                        // Intent("android.intent.action.VIEW").
                        intent = context.getPackageManager().getLaunchIntentForPackage(param);
                    } catch (Exception e) {
                        // Any failure looking up the package also falls back to treating param as
                        // an action.
                        intent = new Intent(param);
                    }
                    if (intent == null) {
                        intent = new Intent(param);
                    }
                    if (extras !=null) {
                        for (Pair<String, Boolean> extra : extras) {
                            // Each pair becomes a boolean extra. A repeated name overwrites the
                            // earlier value.
                            intent.putExtra(extra.first, extra.second.booleanValue());
                        }
                    }

                    // Special handling for the com.amazon.cloud9 package
                    if(param.equalsIgnoreCase("com.amazon.cloud9")) {
                        // setFlags replaces every flag already on the intent, including any set by
                        // the launch intent, leaving only CLEAR_TASK. This applies only to the
                        // package named in the condition, ignoring case.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setAction(Intent.ACTION_MAIN);
                    }

                    // The created item checks its own validity, so an intent that matches no
                    // activity makes the parser drop the item.
                    item = new CSAppIntentActionItem(context, intent,
                                   header, description, contentDescription, icon, background, demoManager);
                    break;

                case BROWSER:
                    item = new CSAppBrowserActionItem(context, param, header, description,contentDescription,
                            icon, background, demoManager, activityUtils);
                    break;

                case BETA:
                    item = new CSAppBetaActionItem(hwManager, viewFactory, header, description,
                            contentDescription, icon, background, connChecker, context);
                    break;
                default:
                    // The four current constants never reach this. A new Actions constant needs
                    // its own case, or every item using it throws here.
                    throw new IllegalArgumentException("Invalid item action: " + action);
            }

            return item;

        }

    }

}
