package com.amazon.csapp.customviews;

import amazon.widget.EnhancedListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import com.amazon.csapp.R;
import com.amazon.csapp.ViewManager;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.customviews.ActivityHeaderBarController;
import com.amazon.csapp.core.utils.Utilities;
import com.amazon.csapp.customviews.itemadapters.CSAppItemAdapter;
import com.amazon.csapp.customviews.itemmodels.CSAppItemModel;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;
import com.amazon.csapp.domain.NativeActionListPage;
import com.amazon.csapp.utils.ViewUtilities;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The native page that contains a set of action items supplied by the page's
 * {@link CSAppItemModel}. Selecting an item invokes its action.
 */

@SuppressLint("ViewConstructor")
public class CSAppNativeActionListView extends CSAppNativeView {


    private final CSAppItemModel.Factory modelFactory;
    private final CSAppItemAdapter.Factory adapterFactory;
    private final NativeActionListPage page;
    private final ViewManager viewManager;
    private List<CSAppActionItem> listItems;

    /**
     * Constructor
     *
     * @param activityContext The activity context used to instantiate a {@link DialogManager} instance
     *                        to manage dialogs.
     * @param page The page represented by this action list view instance.
     * @param viewManager Provides access to the {@link ViewManager} that manages views.
     * @param viewUtilities Provides access to {@link ViewUtilities}
     * @param metricEventManager Provides access to the {@link MetricEventManager} instance.
     * @param modelFactory Supplies instances of the {@link CSAppItemModel} instance which is used
     *                     to configure the page content.
     * @param adapterFactory Supplies instances of the {@link CSAppItemAdapter} instance which
     *                       provides support for displaying the list of items.
     */
    private CSAppNativeActionListView(Activity activityContext,
                                      NativeActionListPage page,
                                      ViewManager viewManager,
                                      ViewUtilities viewUtilities,
                                      MetricEventManager metricEventManager,
                                      CSAppItemModel.Factory modelFactory,
                                      CSAppItemAdapter.Factory adapterFactory,
                                      ActivityHeaderBarController headerController) {
        // The superclass constructor inflates the layout before the fields below are assigned, so
        // nothing it calls may use them.
        super(activityContext, page, page.getLayoutResourceId(), viewUtilities, metricEventManager, headerController);
        this.modelFactory = modelFactory;
        this.adapterFactory = adapterFactory;
        this.page = page;
        this.viewManager = viewManager;
    }


    /**
     * Builds the set of list item views that can be selected in the UI.
     */
    private void createListItems(EnhancedListView listView) {
        // Builds a fresh model on every call. listItems is replaced with the exact list handed to
        // the adapter, so click positions index the same items the list shows.
        CSAppItemModel model = modelFactory.create(page.getModelResourceName());
        listItems = model.getItems();
        CSAppItemAdapter adapter = adapterFactory.create(listItems, CSAppItemAdapter.ViewType.LIST);
        listView.setAdapter(adapter);
    }


    /**
     * Activates this view and initializes its list items.
     */
    @Override
    public void activateView() {
        // Order matters: the superclass first makes the view visible, updates the header and
        // records the page view; the items are loaded after that.
        super.activateView();
        initItems();
    }


    @Override
    public void deactivateView() {
        // Items are torn down while the list view is still in the current layout, and then the
        // view is hidden.
        destroyItems();
        super.deactivateView();
    }


    private void initItems() {
        EnhancedListView listView = (EnhancedListView) findViewById(R.id.action_list);
        createListItems(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes listItems, which is valid only because the adapter was built
                // from this same list.
                CSAppActionItem item = listItems.get(position);
                item.onClick(viewManager);
            }
        });
    }


    private void destroyItems() {
        EnhancedListView listView = (EnhancedListView) findViewById(R.id.action_list);
        // Clearing the listener and adapter drops all item references between activations.
        // initItems must run before the list is used again.
        listView.setOnItemClickListener(null);
        listView.setAdapter(null);
    }


    /**
     * Forces the list items to be re-initialized and the contents re-displayed when the
     * device configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Must run before super, which removes all children and re-inflates. After that the old
        // list view can no longer be found. initItems then binds to the new action_list.
        destroyItems();
        super.onConfigurationChanged(newConfig);
        initItems();
    }


    /**
     * A factory suitable for dependency injection that returns
     * a suitably configured {@link CSAppNativeActionListView} instance that is displaying
     * the specified page.
     * <p/>
     * <strong>
     *     Note: The created view is not initialized i.e. is not added to any controlling
     *     or containing element.
     * </strong>
     */
    @Singleton
    public static class Factory {

        private final ViewUtilities viewUtilities;
        private final MetricEventManager metricEventManager;
        private final CSAppItemAdapter.Factory adapterFactory;
        private final CSAppItemModel.Factory modelFactory;
        private final Activity activity;
        private final Utilities utilities;
        private final ActivityHeaderBarController headerController;


        /**
         * Singleton, so the activity and collaborators are fixed for every view this factory
         * creates.
         */
        @Inject
        public Factory(ViewUtilities viewUtilities,
                       MetricEventManager metricEventManager,
                       Utilities utilities,
                       CSAppItemAdapter.Factory adapterFactory,
                       CSAppItemModel.Factory modelFactory,
                       Activity activity,
                       ActivityHeaderBarController headerController) {
            this.viewUtilities = viewUtilities;
            this.utilities = utilities;
            this.metricEventManager = metricEventManager;
            this.adapterFactory = adapterFactory;
            this.modelFactory = modelFactory;
            this.headerController = headerController;
            this.activity = activity;
        }


        /**
         * Returns a suitably configured {@link CSAppNativeActionListView} instance that is
         * suitable for displaying the specified page's contents.
         *
         * @param page The page that the supplied view should represent.
         * @param viewManager Provides access to the {@link ViewManager} instance.
         * @return An initialized {@link CSAppNativeActionListView} instance.
         */
        public CSAppNativeActionListView create(NativeActionListPage page, ViewManager viewManager) {
            //If the get connected page is called and the device is not WAN capable
            //then call the get connected Wifi only page
            if ((page == NativeActionListPage.GET_CONNECTED) && !utilities.isDeviceWANCapable()) {
                // Only GET_CONNECTED is redirected. The swap happens before construction, so tag,
                // title, layout and model all come from the Wi-Fi-only page.
                page = NativeActionListPage.GET_CONNECTED_WIFI_ONLY;
            }
            // The new view is hidden and has no list items until activateView is called.
            return new CSAppNativeActionListView(activity, page, viewManager, viewUtilities, metricEventManager, modelFactory,
                    adapterFactory, headerController);
        }

    }

}
