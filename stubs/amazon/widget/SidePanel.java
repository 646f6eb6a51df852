// Stand-in for the device UI toolkit's sliding side panel: a small working replacement built on
// android.widget.FrameLayout (shown when open, gone when closed), not the real library.
package amazon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SidePanel extends FrameLayout {
    public interface PanelListener {
        void onOpening(SidePanel panel);

        void onOpened(SidePanel panel);

        void onClosing(SidePanel panel);

        void onClosed(SidePanel panel);

        void onPeeking(SidePanel panel);

        void onPeeked(SidePanel panel);
    }

    public static class SimplePanelListener implements PanelListener {
        public void onOpening(SidePanel panel) {
        }

        public void onOpened(SidePanel panel) {
        }

        public void onClosing(SidePanel panel) {
        }

        public void onClosed(SidePanel panel) {
        }

        public void onPeeking(SidePanel panel) {
        }

        public void onPeeked(SidePanel panel) {
        }
    }

    private final List<PanelListener> listeners = new CopyOnWriteArrayList<>();
    private boolean open;

    public SidePanel(Context context) {
        this(context, null);
    }

    public SidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.DKGRAY);
        }
        setClickable(true);
        setVisibility(GONE);
    }

    /** The panel's content view: its first child, a NavigationPane made here if it has none. */
    public View getContent() {
        if (getChildCount() == 0) {
            addView(new NavigationPane(getContext()));
        }
        return getChildAt(0);
    }

    public void addListener(PanelListener l) {
        listeners.add(l);
    }

    public void removeListener(PanelListener l) {
        listeners.remove(l);
    }

    /**
     * In this stub, open() shows the panel at once with no slide, so onOpening and onOpened fire
     * in the same call, and nothing ever fires onPeeking or onPeeked. The toolkit's sliding panel
     * moves into view.
     */
    public void open() {
        if (open) {
            return;
        }
        open = true;
        for (PanelListener l : listeners) {
            l.onOpening(this);
        }
        setVisibility(VISIBLE);
        bringToFront();
        for (PanelListener l : listeners) {
            l.onOpened(this);
        }
    }

    public void close() {
        if (!open) {
            return;
        }
        open = false;
        for (PanelListener l : listeners) {
            l.onClosing(this);
        }
        setVisibility(GONE);
        for (PanelListener l : listeners) {
            l.onClosed(this);
        }
    }
}
