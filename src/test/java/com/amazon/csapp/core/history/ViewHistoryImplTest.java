/*
 * Checks ViewHistoryImpl as a stack of CSView pages: add pushes a new current page, insertHead
 * puts one at the bottom, back pops to the previous page but refuses to drop the last one, and
 * clear empties the stack. Listeners hear every change with its direction, and a throwing listener
 * does not stop the ones after it.
 */
package com.amazon.csapp.core.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.amazon.csapp.core.customviews.CSView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewHistoryImplTest {
    /**
     * Builds a dynamic proxy whose hashCode and equals go by identity and whose other methods
     * return null, so each call yields a distinct page.
     */
    private static CSView view() {
        return (CSView) Proxy.newProxyInstance(CSView.class.getClassLoader(), new Class<?>[] {CSView.class},
                (p, m, args) -> "hashCode".equals(m.getName()) ? System.identityHashCode(p)
                        : "equals".equals(m.getName()) ? (Object) (p == args[0]) : null);
    }

    @Test
    public void topIsCurrentBackPopsButKeepsTheLastAndListenersHearEachChange() {
        final ViewHistoryImpl history = new ViewHistoryImpl();
        final List<String> heard = new ArrayList<String>();
        history.addHistoryListener((current, direction) -> {
            throw new IllegalStateException("a failing listener does not stop the others");
        });
        // Records each direction, adding " none" when no page is current after the change.
        history.addHistoryListener((current, direction) -> heard.add(direction + (current == null ? " none" : "")));
        final CSView a = view();
        final CSView b = view();
        final CSView c = view();
        assertNull(history.get());
        assertNull(history.getPrevious());

        history.add(a);
        history.add(b);
        assertSame(b, history.get());
        assertSame(a, history.getPrevious());
        // c goes below a while b stays on top, so it becomes current only after two backs.
        history.insertHead(c);
        assertSame(b, history.get());
        history.back();
        assertSame(a, history.get());
        assertSame(c, history.getPrevious());
        history.back();
        assertSame(c, history.get());
        // With only c left, back throws IllegalStateException and c stays current.
        try {
            history.back();
            fail();
        } catch (IllegalStateException e) {
            assertSame(c, history.get());
        }
        history.clear();
        assertNull(history.get());
        // insertHead also notifies FORWARD, the failing back notifies nothing, and clear notifies
        // BACK with no current page.
        assertEquals("[FORWARD, FORWARD, FORWARD, BACK, BACK, BACK none]", heard.toString());
    }
}
