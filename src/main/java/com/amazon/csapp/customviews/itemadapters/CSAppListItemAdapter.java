package com.amazon.csapp.customviews.itemadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;

import java.util.List;

/**
 * Display of CSAppActionItems in a list.
 */
@SuppressLint("ViewConstructor")
public class CSAppListItemAdapter extends CSAppItemAdapter
{
    /**
     * Creates a new list item adapter with the items to be displayed.
     * 
     * @param context Context; The context this item adapter will be displayed in.
     * @param items List<CSAppActionItem>; The items to be displayed.
     */
    public CSAppListItemAdapter(final Context context,
                                final List<CSAppActionItem> items)
    {
        super(context, items);
    }

    /**
     * Builds a list row with the header and an optional description line. The item is read from
     * items directly, so position must be below items.size().
     */
    @Override public View getView(final int position,
                                  View convertView, final ViewGroup parent) {
        View view;

        // Recycle convertView if it's not null.
        if (null == convertView) {
            // This layout must contain the primaryText and secondaryText views looked up below.
            view = this.inflater.inflate(R.layout.item_two_row_with_multiline_subtext, parent, false);
        } else {
            view = convertView;
        }

        // Use the position to retrieve the relevant CSAppActionItem.
        final CSAppActionItem item = this.items.get(position);
        ((TextView) view.findViewById(R.id.primaryText)).setText(item.getHeader());

        final String subText = item.getDescription();
        
        // If a contentDescription is available, set it.
        if (null != item.getContentDescription()) {
            view.setContentDescription(item.getContentDescription());
        } else {
            view.setContentDescription(null);
        }

        // Set the sub text. If it's empty, don't display it.
        final TextView secondaryText = (TextView) view.findViewById(R.id.secondaryText);
        // A null or empty description hides the second line.
        if (!TextUtils.isEmpty(subText)) {
            secondaryText.setText(subText);
            secondaryText.setVisibility(View.VISIBLE);
        } else {
            // The reset is needed because a recycled row may carry the previous item's visibility.
            secondaryText.setVisibility(View.GONE);
        }

        // Perform any final changes to the item that the passed in CSAppActionItem defines.
        item.updateViewPriorToDisplay(view, this);
        
        // updateViewPriorToDisplay ran after the defaults above were set, so its changes take
        // precedence.
        return view;
    }
}
