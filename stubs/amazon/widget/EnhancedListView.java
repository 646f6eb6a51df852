// Stand-in for the device UI toolkit's list view: a plain android.widget.ListView, not the real
// library.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EnhancedListView extends ListView {
    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
