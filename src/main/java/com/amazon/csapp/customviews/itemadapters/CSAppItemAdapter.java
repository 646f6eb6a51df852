package com.amazon.csapp.customviews.itemadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.amazon.csapp.R;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;

import java.util.List;

import javax.inject.Inject;

/**
 * Display list items like CSAppListItem or CSAppGridItem for CSAppActionItems.
 */
abstract public class CSAppItemAdapter extends ArrayAdapter<CSAppActionItem>
{
    /**
     * The Inflater used to inflate list items from an XML Layout
     */
    protected final LayoutInflater inflater;

    /**
     * The items that back this list view.
     */
    protected final List<CSAppActionItem> items;

    /**
     * Creates a new list item adapter with the items to be displayed.
     * 
     * @param context Context; The context this item adapter will be displayed in.
     * @param items List<CSAppActionItem>; The items to be displayed.
     */
    protected CSAppItemAdapter(final Context context,
                               final List<CSAppActionItem> items)
    {
        // ArrayAdapter keeps this same list, so the superclass count and the items field always
        // read one list. The resource id here is not used for inflation, because subclasses
        // inflate in getView.
        super(context.getApplicationContext(), R.layout.item_two_row, items);
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference. Changes the caller makes to it appear once
        // notifyDataSetChanged is called.
        this.items = items;
    }

    /**
     * Empties the shared list directly, which also empties the caller's list, then refreshes any
     * attached view.
     */
    @Override public void clear()
    {
        items.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Different types of {@link View}s for CSAppItemAdapter.
     */
    public static enum ViewType {
        /**
         * View shows one line text plus an optional second line text and an image.
         */
        LIST,
        /**
         * View shows an image with optional text below the image.
         */
        GRID
    }
    
    /**
     * Factory for creation of {@link CSAppItemAdapter} of some {@link ViewType}.
     */
    public static class Factory {
        private final Activity activity;
        
        /**
         * Creates a new factory with Activity.
         * 
         * @param activity Activity; The parent Activity.
         */
        @Inject
        public Factory(final Activity activity) {
            this.activity = activity;
        }
        
        /**
         * Creates a new CSAppItemAdapter for Items that should be displayed in a View of the specified ViewType.
         * 
         * @param items List<CSAppActionItem>; The items to be displayed.
         * @param viewType ViewType; Specifies what type of list item will be displayed.
         * @return CSAppItemAdapter fit for displaying the Items inside of a View of type ViewType.
         */
        public CSAppItemAdapter create(final List<CSAppActionItem> items, final ViewType viewType) {
            CSAppItemAdapter adapter = null;
            // A null viewType throws NullPointerException here. Both enum values are handled, so
            // any non-null value yields an adapter.
            switch (viewType) {
                case LIST:
                    // Adapters get the Activity itself so that their inflaters use its theme.
                    adapter = new CSAppListItemAdapter(activity, items);
                    break;
                case GRID:
                    adapter = new CSAppGridItemAdapter(activity, items);
                    break;
            }
            return adapter;
        }
    }

}
