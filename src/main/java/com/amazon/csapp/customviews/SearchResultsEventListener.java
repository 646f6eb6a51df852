package com.amazon.csapp.customviews;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.amazon.csapp.ViewManager;
import com.amazon.csapp.core.utils.LogUtilities;

import java.net.MalformedURLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class responsible for handling click events from interaction with Autocomplete results menu.
 */
@Singleton
public class SearchResultsEventListener implements AdapterView.OnItemClickListener {
	
	private final static String TAG = LogUtilities.getTag(SearchResultsEventListener.class);
	/** Used to load the web view for the clicked help node. */
	private final ViewManager viewManager;

    @Inject
    public SearchResultsEventListener(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click tag is set in adapter, grab it here
		if( view != null && view.getTag() != null ) {
			Log.i(TAG, String.format("onItemClick() - Tag = %s", view.getTag().toString()));
			showTag(view.getTag());
		} else {
			if( view == null)
				Log.e(TAG, "The View is null");
			else 
				Log.e(TAG, "The tag is null");
		}
	}
	
	/**
	 * Shows the tag
	 * @param tagged - the tag object
	 */
	private void showTag(Object tagged) {
		// 0 means no help node. A tag of "0" or a non-numeric tag such as "abc" switches nothing,
		// while "-5" is passed on.
		int helpNode = 0;
		if(tagged == null)
			throw new NullPointerException("Tag cannot be null");
		
		Log.i(TAG, tagged.toString());
		String result = tagged.toString();  // tag is the helpNode, when available
		try {
			helpNode = Integer.parseInt(result);
		} catch (NumberFormatException e) {
			Log.w(TAG, "Search result is not a help node: ", e);
		}
		
		// Only a parsed non-zero value leads to a view switch. A malformed URL is logged and the
		// current view stays.
		if(helpNode != 0 && viewManager != null) {
			try {
				viewManager.switchToUserGuideWebView(helpNode);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "Unable to switch to User Guide Web View: ", ex);
			}
		}
	}

}
