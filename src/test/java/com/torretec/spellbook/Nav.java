/*
 * Drives Robolectric activities through the same start and result steps the app uses, so tests can
 * walk from screen to screen. open fully sets up an activity and remembers its controller, and
 * next opens whatever the previous screen started, with that screen's intent. returnResult looks
 * up the parent's controller to replay its lifecycle around the result, so a parent must first be
 * opened through open or next. click, longPress and chooseOnly idle the main looper or lay out
 * lists so that posted work and context menus take effect.
 */
package com.torretec.spellbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Goes from screen to screen the way the app starts them. */
final class Nav {

    private Nav() {
    }

    /** Controllers of the screens opened here, so that a returned result runs their lifecycle. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Opens {@code cls} as the app would, through its whole start. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** The activity that {@code from} started last, which must be {@code cls}, started for real. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a readable message, rather than a NullPointerException on the next line, when
        // the screen started nothing.
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    static void click(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Hands a finished child's result back to the parent that started it, with Android's lifecycle:
     * under a floating child the parent was only paused; under a full-screen one it was stopped too,
     * and restarts and starts before it gets the result.
     */
    static void returnResult(Activity parent, Activity child) {
        ActivityController<?> controller = CONTROLLERS.get(parent);
        assertNotNull("parent not opened through Nav", controller);
        controller.pause();
        if (!child.getWindow().isFloating()) {
            controller.stop().restart();
        }
        // receiveResult matches the parent's recorded start-for-result intent to find its request
        // code.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // A parent that finished while handling the result is not resumed.
        if (!parent.isFinishing()) {
            controller.resume();
        }
    }

    /** Long-presses a visible row of a list; returns the context menu dialog, or null for none. */
    static AlertDialog longPress(AbsListView list, int childIndex) {
        // Clearing first makes getLatestDialog return null when the press opens no menu, instead
        // of an older dialog.
        ShadowDialog.reset();
        layout(list);
        list.showContextMenuForChild(list.getChildAt(childIndex));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void layout(View list) {
        // A fixed, large, exact size gives the list real bounds, so its adapter rows are laid out
        // as child views; without this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Chooses the only item of a context menu dialog and returns its title. */
    static String chooseOnly(AlertDialog menu) {
        String title = menu.getListView().getAdapter().getItem(0).toString();
        shadowOf(menu).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        return title;
    }
}
