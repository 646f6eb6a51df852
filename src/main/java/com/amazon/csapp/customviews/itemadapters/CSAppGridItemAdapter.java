package com.amazon.csapp.customviews.itemadapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;

import java.util.List;

/**
 * Display of CSAppActionItems in a grid.
 */
public class CSAppGridItemAdapter extends CSAppItemAdapter 
{
    private static final String TAG = LogUtilities.getTag(CSAppGridItemAdapter.class);

    /**
     * Creates a new grid item adapter with the items to be displayed.
     * 
     * @param context Context; The context this item adapter will be displayed in.
     * @param items List<CSAppActionItem>; The items to be displayed.
     */
    protected CSAppGridItemAdapter(final Context context,
                                   final List<CSAppActionItem> items) 
    {
        super(context, items);
    }

    /**
     * Builds a grid cell showing the header text with the icon drawn above it. The item is read
     * from items directly, so position must be below items.size(). getIcon must return a
     * BitmapDrawable or null, because any other Drawable type fails the cast.
     */
    @Override public View getView(final int position, 
                                  final View convertView, 
                                  final ViewGroup parent) 
    {
        TextView view;

        // Recycle convertView if it's not null.
        if (null == convertView) {
            // The cast requires the root of landing_page_grid_item to be a TextView; recycled
            // views come from this same layout.
            view = (TextView) inflater.inflate(R.layout.landing_page_grid_item, parent, false);
        } else {
            view = (TextView) convertView;
        }
        
        // Use the position to retrieve the relevant CSAppActionItem.
        final CSAppActionItem item = this.items.get(position);
        view.setText(item.getHeader());
        
        // Set the icon
        final BitmapDrawable bd = (BitmapDrawable) item.getIcon();
        final Drawable background = item.getBackground();

        // If a contentDescription is available, set it.
        if (null != item.getContentDescription()) {
            view.setContentDescription(item.getContentDescription());
        } else {
            view.setContentDescription(null);
        }

        // Check if an icon was set.
        if (bd == null) {
            // A missing icon is logged, and any drawable left on a recycled cell is cleared.
            Log.e(TAG, "Grid item instantiated without icon.");
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable icon = bd;
            if (null != background) {
                // The gravity being centered allows the background and icon drawable bounds to
                // line up center to center. Could be based off of another gravity to accommodate
                // a smaller icon drawable, if one is supplied.
                bd.setGravity(Gravity.CENTER);
                // Layer 0 is drawn first, so the background sits behind the icon. The combined
                // drawable takes the larger intrinsic size of the two layers.
                icon = new LayerDrawable(new Drawable[]{background, bd});
            }
            // Set the icon above the grid item text.
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        
        // Perform any final changes to the item that the passed in CSAppActionItem defines.
        item.updateViewPriorToDisplay(view, this);

        return view;
    }
}
