// Stand-in for the device UI toolkit's side menu: a small working replacement built on
// android.widget.ListView that lists the items of a menu resource, not the real library.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

public class NavigationPane extends ListView {
    public interface OnNavigationMenuItemClickListener {
        boolean onNavigationMenuItemClick(NavigationPaneMenuItem item, View view);
    }

    private final ArrayAdapter<NavigationPaneMenuItem> items;
    private OnNavigationMenuItemClickListener listener;

    public NavigationPane(Context context) {
        this(context, null);
    }

    public NavigationPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(items);
        setOnItemClickListener((parent, view, pos, id) -> {
            if (listener != null) {
                listener.onNavigationMenuItemClick(items.getItem(pos), view);
            }
        });
        // Optional starting menu from the layout: menu="@menu/..." (no namespace).
        int menu = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "menu", 0);
        if (menu != 0) {
            setMenu(menu);
        }
    }

    /** Replaces the items with the visible items of the menu resource. */
    public void setMenu(int menuResId) {
        PopupMenu holder = new PopupMenu(getContext(), this);
        holder.inflate(menuResId);
        Menu menu = holder.getMenu();
        items.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(new NavigationPaneMenuItem(menu.getItem(i)));
            }
        }
    }

    public void setOnNavigationMenuItemClickListener(OnNavigationMenuItemClickListener l) {
        listener = l;
    }
}
