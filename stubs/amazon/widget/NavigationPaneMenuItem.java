// Stand-in for the device UI toolkit's side-menu item: a small working replacement wrapping an
// android.view.MenuItem, not the real library.
package amazon.widget;

import android.view.MenuItem;

public class NavigationPaneMenuItem {
    private final MenuItem item;

    NavigationPaneMenuItem(MenuItem item) {
        this.item = item;
    }

    /** The android:id of the menu item. */
    public int getItemId() {
        return item.getItemId();
    }

    @Override
    public String toString() {
        return String.valueOf(item.getTitle());
    }
}
