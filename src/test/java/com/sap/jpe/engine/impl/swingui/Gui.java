package com.sap.jpe.engine.impl.swingui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the next modal window from another thread and waits for conditions.
 */
public class Gui {

    /** Runs the action on the event thread on the next showing window of the type. */
    public static <T extends Window> Thread whenShown(final Class<T> type, final Consumer<T> action) {
        return whenShown(type, action, w -> true);
    }

    /**
     * The action runs at most once, on the first matching showing window. If none shows within
     * about 10 seconds (200 polls of 50 ms), the thread ends silently and join returns anyway.
     */
    private static <T extends Window> Thread whenShown(final Class<T> type, final Consumer<T> action,
                                                       final java.util.function.Predicate<T> which) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    // isShowing skips windows that getWindows still lists after they were hidden
                    // or disposed.
                    if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) {
                        try {
                            // invokeAndWait keeps the action on the event thread and holds this
                            // thread until the action is done, so joining the returned thread
                            // waits for the click.
                            SwingUtilities.invokeAndWait(() -> action.accept(type.cast(w)));
                        } catch (Exception e) {
                            // A failure ends only this helper thread; the test sees it only
                            // through its own asserts.
                            throw new RuntimeException(e);
                        }
                        return;
                    }
                }
                sleep(50);
            }
        });
        t.start();
        return t;
    }

    /** Clicks the button with the index on the next message or question box. */
    public static Thread answer(final int button) {
        // Start this before the call that opens the box, since that call blocks until a button is
        // clicked. The index follows the JOptionPane's button order.
        return whenShown(JDialog.class, d -> {
            if (!find(d, JOptionPane.class).isEmpty()) {
                find(find(d, JOptionPane.class).get(0), JButton.class).get(button).doClick();
            }
        }, d -> !find(d, JOptionPane.class).isEmpty());
    }

    /** Runs the action on the event thread, as a user's action runs, and waits for it. */
    public static void onEdt(Runnable action) throws Exception {
        // SwingUtilities.invokeAndWait throws Error when called on the event thread, so only call
        // this from a test thread.
        SwingUtilities.invokeAndWait(action);
    }

    /** All components of the type below the container. */
    public static <T> List<T> find(Container root, Class<T> type) {
        // Depth-first and in component order; the root itself is never included.
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Polls 200 times with 50 ms pauses, about 10 seconds, then returns false instead of throwing.
     */
    public static boolean eventually(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
