// Stand-in for the device UI toolkit's header bar: a small working replacement built on
// android.widget (menu button, title, search box), not the real library.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeaderActionBar extends LinearLayout {
    public enum NavigationSetting { LEFT, NONE }

    public enum SearchState { EXPANDED, MINIMIZED, CLOSED }

    public interface OnHeaderActionBarClickListener {
        void onNavigationClick(NavigationSetting setting);

        void onActionClick(MenuItem item);
    }

    public interface OnSearchStateChangeListener {
        void onSearchStateChange(SearchState previous, SearchState current);
    }

    private final List<OnSearchStateChangeListener> stateListeners = new CopyOnWriteArrayList<>();
    private final ImageButton navButton;
    private final TextView title;
    private final AutoCompleteSearchView searchView;
    private final ImageButton searchButton;
    private OnHeaderActionBarClickListener clickListener;
    private NavigationSetting navigation = NavigationSetting.NONE;
    private SearchState searchState = SearchState.CLOSED;
    private boolean searchEnabled;

    public HeaderActionBar(Context context) {
        this(context, null);
    }

    public HeaderActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navButton = new ImageButton(context);
        navButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        navButton.setContentDescription("Menu");
        navButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onNavigationClick(navigation);
            }
        });
        title = new TextView(context);
        title.setSingleLine(true);
        searchView = new AutoCompleteSearchView(context);
        searchButton = new ImageButton(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setContentDescription("Search");
        searchButton.setOnClickListener(v -> setSearchState(SearchState.EXPANDED));
        addView(navButton);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(searchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(searchButton);
        refresh();
    }

    private void refresh() {
        navButton.setVisibility(navigation == NavigationSetting.LEFT ? VISIBLE : GONE);
        title.setVisibility(searchState == SearchState.EXPANDED ? GONE : VISIBLE);
        searchView.setVisibility(searchState == SearchState.CLOSED ? GONE : VISIBLE);
        searchButton.setVisibility(searchEnabled && searchState == SearchState.CLOSED ? VISIBLE : GONE);
    }

    public void setOnHeaderActionBarClickListener(OnHeaderActionBarClickListener l) {
        clickListener = l;
    }

    public AutoCompleteSearchView getAutoCompleteSearchView() {
        return searchView;
    }

    public void addOnSearchStateChangeListener(OnSearchStateChangeListener l) {
        stateListeners.add(l);
    }

    public void removeOnSearchStateChangeListener(OnSearchStateChangeListener l) {
        stateListeners.remove(l);
    }

    /** Switches the search box; listeners hear (previous, new) when the state changes. */
    public void setSearchState(SearchState state) {
        SearchState previous = searchState;
        if (state == null || state == previous) {
            return;
        }
        searchState = state;
        refresh();
        if (state == SearchState.EXPANDED) {
            searchView.requestFocus();
        }
        for (OnSearchStateChangeListener l : stateListeners) {
            l.onSearchStateChange(previous, state);
        }
    }

    public SearchState getSearchState() {
        return searchState;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setNavigationSetting(NavigationSetting setting) {
        navigation = setting == null ? NavigationSetting.NONE : setting;
        refresh();
    }

    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
        refresh();
    }
}
