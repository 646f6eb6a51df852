// Stand-in for the device UI toolkit's search box: a small working replacement holding an
// android.widget.AutoCompleteTextView, not the real library.
package amazon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoCompleteSearchView extends LinearLayout {
    public interface QueryListener {
        void onQuerySubmit(String queryText, String selectedItem, int selectedPos);

        void onQueryClear();
    }

    public interface SuggestionProvider {
        List<String> getSuggestions(String partialQuery);
    }

    private final List<QueryListener> queryListeners = new CopyOnWriteArrayList<>();
    private final Suggestions suggestions;
    private final Field field;
    private SuggestionProvider provider;

    public AutoCompleteSearchView(Context context) {
        this(context, null);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        suggestions = new Suggestions(context);
        field = new Field(context);
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.setHint(android.R.string.search_go);
        field.setAdapter(suggestions);
        field.setOnItemClickListener((parent, view, pos, id) -> submit(suggestions.getItem(pos), pos));
        field.setOnEditorActionListener((v, action, event) -> {
            // Enter reaches here on key down and key up; submit once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                submit(null, -1);
            }
            return true;
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    for (QueryListener l : queryListeners) {
                        l.onQueryClear();
                    }
                }
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void submit(String selectedItem, int selectedPos) {
        String query = field.getText().toString();
        for (QueryListener l : queryListeners) {
            l.onQuerySubmit(query, selectedItem, selectedPos);
        }
    }

    public void setSearchSuggestionProvider(SuggestionProvider p) {
        provider = p;
    }

    public void addQueryListener(QueryListener l) {
        queryListeners.add(l);
    }

    public void removeOnTextListener(QueryListener l) {
        queryListeners.remove(l);
    }

    public void addTextChangedListener(TextWatcher w) {
        field.addTextChangedListener(w);
    }

    public void removeTextChangedListener(TextWatcher w) {
        field.removeTextChangedListener(w);
    }

    /** Replaces the text; text listeners hear it, the suggestion provider is not asked. */
    public void setQueryText(String text) {
        field.setText(text, false);
        field.setSelection(field.length());
    }

    /** Asks the provider for the typed text (on the UI thread) and lists what it returns. */
    private final class Field extends AutoCompleteTextView {
        Field(Context context) {
            super(context);
        }

        @Override
        protected void performFiltering(CharSequence text, int keyCode) {
            List<String> list = provider == null ? null : provider.getSuggestions(text.toString());
            suggestions.clear();
            if (list != null) {
                suggestions.addAll(list);
            }
            super.performFiltering(text, keyCode);
        }
    }

    /** The provider already chose the suggestions: the filter keeps them all. */
    private static final class Suggestions extends ArrayAdapter<String> {
        private final Filter keepAll = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };

        Suggestions(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line);
        }

        @Override
        public Filter getFilter() {
            return keepAll;
        }
    }
}
