package com.amazon.csapp.customviews;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.search.SearchResult;

import javax.inject.Singleton;

/**
 * The SearchResultsListAdapter class manages the listing of
 * search results
 */
@Singleton
public class SearchResultsListAdapter extends ArrayAdapter<SearchResult>
{
  /**
   * The Inflater used to inflate search results from an XML Layout
   */
  private final LayoutInflater inflater;

  public SearchResultsListAdapter(Activity context) 
  {
    // The adapter holds the application context rather than the Activity, while the inflater below
    // uses the Activity so that inflated rows get its theme.
    super(context.getApplicationContext(), R.layout.item_two_row);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
    View listViewItemToUse = getListViewItemToUse(convertView, parent);

    populateListViewItem(listViewItemToUse, getItem(position));

    return listViewItemToUse;
  }

  /**
   * @param convertView View; The view being used for recycling, if any.
   * @param parent ViewGroup; The parent ViewGroup with which the ListView item will be associated.
   * @return View; Either a previous view or a new one
   */
  private View getListViewItemToUse(View convertView, ViewGroup parent) 
  {
    View listViewItem;
    if (null == convertView) { // Nothing to reuse, inflate a new view.
      listViewItem = inflater.inflate(R.layout.item_two_row_with_multiline_subtext, parent, false);
    } else {
      listViewItem = convertView;
    }

    return listViewItem;
  }

  /**
   * Populate the given list view item with information about the provided
   * search result.
   *
   * @param view View; The view to populate.
   * @param item SearchResult; The information with which the view will be populated.
   */
  private void populateListViewItem(View view, SearchResult item)
  {
    // Get text and sub-text
    String description = item.getExcerpt();
    // The excerpt is preferred, and the summary is used only when the excerpt is null or empty.
    if (TextUtils.isEmpty(description)) {
      description = item.getSummary();
    }

    // Set title text
    final TextView primaryText = (TextView) view.findViewById(R.id.primaryText);
    primaryText.setText(item.getTitle());

    // Set sub-text. If the sub-text is empty, don't display it.
    final TextView secondaryText = (TextView) view.findViewById(R.id.secondaryText);
    if (!TextUtils.isEmpty(description)) {
      secondaryText.setText(description);
      secondaryText.setVisibility(View.VISIBLE);
    } else {
      // A recycled row may still show a previous item's sub-text, so visibility is set on both
      // branches. GONE lets the row collapse to a single line.
      secondaryText.setVisibility(View.GONE);
    }

    // Set the tag, if need be
    if (!TextUtils.isEmpty(item.getIdentifier())) {
      view.setTag(item.getIdentifier());
    } else {
      // The tag is cleared explicitly because a recycled view would otherwise keep the previous
      // result's identifier.
      view.setTag(null);
    }
  }
}
