// Stand-in for the device UI toolkit's side-panel root layout: a small working replacement built
// on android.widget.FrameLayout, not the real library. Its SidePanel child is the left panel and
// its first other child the main content.
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SidePanelLayout extends FrameLayout {
    private SidePanel left;
    private View main;

    public SidePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SidePanel) {
                left = left == null ? (SidePanel) child : left;
            } else if (main == null) {
                main = child;
            }
        }
    }

    /** The left panel; made here (with a NavigationPane) if the layout declares none. */
    public SidePanel getLeftPanel() {
        if (left == null) {
            findChildren();
        }
        if (left == null) {
            left = new SidePanel(getContext());
            int width = (int) (280 * getResources().getDisplayMetrics().density);
            addView(left, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START));
        }
        return left;
    }

    /** The main content; this layout itself if it has no child besides the panel. */
    public View getMainContent() {
        if (main == null) {
            findChildren();
        }
        return main == null ? this : main;
    }
}
