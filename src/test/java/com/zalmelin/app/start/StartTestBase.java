package com.zalmelin.app.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.DatabaseHelper;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-chain tests' common ground: the server stand-in on loopback with the app pointed at it, the start
 * permissions granted, and waiting on the main looper for the app's asynchronous answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {

    protected StubServer server;
    /** The store of this test's stand-in, which its thread changes only while it holds it. */
    private static Object store = new Object();

    @Before
    public void startServer() throws Exception {
        // the app's one database helper is a static of the process: each test's application opens its own database
        java.lang.reflect.Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        UserDao.clearUserData();
        // so are the activity stack and the update dialog's flag: no screen or dialog of an earlier test is current
        ActivityManager.getInstance().popAllActivity();
        ZalmelinApplication.isShowUpdate = false;
        server = StubServer.start(0);
        store = server.getStore();
        StubServer.pointApp(RuntimeEnvironment.getApplication(), server.getAddress());
        UrlAddress.setDebug(UrlAddress.isDebug);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneHost.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // requests still open are ended while their screens live: Ion is one for the process, and a late answer
        // would reach a screen of this test during the next one
        Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll();
        server.stop();
    }

    protected static void storeUser() {
        UserDao.updateCurrentUser("{\"first\":\"0\",\"token\":\"t7\",\"user_info\":{\"uid\":\"7\",\"nickname\":\"reader\"}}");
    }

    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // a check that reads the store reads it whole, not while an endpoint writes it
            synchronized (store) {
                if (done.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            draw();
            Thread.sleep(10);
        }
    }

    /** The frame that each window is drawn on, kept from one frame to the next. */
    private static Bitmap frame;

    /**
     * Draws each window of the app once, as a phone's screen does each frame: a pager or scroller moves its scroll on
     * as it draws, so a page slides in only while the screen draws.
     */
    public static void draw() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                // a canvas of the window's size: under native graphics a canvas of no size rejects each view unseen,
                // and no pager or scroller moves on; one frame is kept and drawn over, as a screen's buffer is
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    if (frame != null) {
                        frame.recycle();
                    }
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // under legacy graphics a canvas writes down each thing it draws in its bitmap's description, which
                // on the kept frame grew with every frame of every test until the heap ran out: each frame starts anew
                if (Shadow.extract(frame) instanceof ShadowLegacyBitmap) {
                    ((ShadowLegacyBitmap) Shadow.extract(frame)).setDescription("");
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /** Lets the screen run its frames for a while (a pager's slide takes at most 600 ms), drawing each one. */
    public static void frames() {
        for (int i = 0; i < 45; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            draw();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the view and all views below it, each followed by a line break. */
    public static String texts(View view) {
        return texts(view, false);
    }

    /**
     * The texts of the view and all views below it that show, as a person reads them (see {@link #inSight}), each
     * followed by a line break.
     */
    public static String shownTexts(View view) {
        return texts(view, true);
    }

    private static String texts(View view, boolean shownOnly) {
        if (shownOnly && !inSight(view)) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i), shownOnly));
            }
        }
        return texts.toString();
    }

    /** Taps the view as a finger does: see {@link #touch}. */
    public static void tap(View view) {
        touch(view, false);
    }

    /** Holds the view past the long-press timeout as a finger does: see {@link #touch}. */
    public static void longPress(View view) {
        touch(view, true);
    }

    /**
     * The finger: brings the view into sight on its scrolling parents, fails unless it shows in its window with a
     * word or an image, then sends a touch down and up at the centre of its visible rectangle through the root of
     * the window that holds it, and fails unless the touch reached the view (or the row that holds it) and its click
     * or long-click listener ran.
     */
    private static void touch(View view, boolean hold) {
        ShadowLooper.idleMainLooper();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        shot(name(view));
        float[] at = centre(view);
        float x = at[0], y = at[1];
        View root = view.getRootView();
        // a finger waits a moment for a loading dialog over the screen to go; other dialogs stay and take the touch
        for (long end = System.currentTimeMillis() + 5000; over(root) != null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View over = over(root);
        if (over != null) {
            fail("the touch on " + name(view) + " went to the window over it, " + name(over) + ": " + texts(over));
        }
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        View taker = taker(root);
        if (taker == null || !(taker == view || isAncestor(taker, view))) {
            fail("the touch at the centre of " + name(view) + " went to " + (taker == null ? "no view" : name(taker)));
        }
        boolean[] ran = {false};
        Object restore = listen(taker, hold, ran);
        if (hold) {
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100,
                    TimeUnit.MILLISECONDS);
        }
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        // a list shows the row pressed for a moment before it hands the click on
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration() + 20, TimeUnit.MILLISECONDS);
        unlisten(taker, hold, restore);
        if (restore == null && taker != view) {
            fail("the touch went to " + name(taker) + ", which has no " + (hold ? "long-" : "") + "click listener");
        }
        if (restore != null && !ran[0]) {
            fail("the " + (hold ? "long-" : "") + "click listener of " + name(taker) + " did not run");
        }
    }

    /**
     * The shown dialog window above the root's that takes every touch (neither not touch-modal, not focusable nor not
     * touchable), or null; an activity's window that a test keeps past its screen does not count.
     */
    private static View over(View root) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        boolean above = false;
        for (String name : windows.getViewRootNames()) {
            View window = windows.getRootView(name);
            if (window == root) {
                above = true;
            } else if (above && window != null && window.isShown()) {
                LayoutParams params = (LayoutParams) window.getLayoutParams();
                if (params.type != LayoutParams.TYPE_BASE_APPLICATION && (params.flags & (LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE)) == 0) {
                    return window;
                }
            }
        }
        return null;
    }

    private static int shots;

    /**
     * With -Dstart.shots=DIR (and -Drobolectric.graphicsMode=NATIVE), a PNG of the screen as a phone shows it before
     * each touch: each window at its place and alpha, over a dim where the window asks for one.
     */
    private static void shot(String before) {
        String dir = System.getProperty("start.shots");
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        if (dir == null || windows.getViewRootNames().length == 0) {
            return;
        }
        View first = windows.getRootView(windows.getViewRootNames()[0]);
        Bitmap screen = Bitmap.createBitmap(Math.max(first.getWidth(), 1), Math.max(first.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                LayoutParams params = (LayoutParams) root.getLayoutParams();
                if ((params.flags & LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Math.round(params.dimAmount * 255) << 24);
                }
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                if (at[0] == 0 && at[1] == 0 && root != first) {
                    // the sandbox leaves each window at the top left: a dialog or popup goes where its gravity puts it
                    Rect placed = new Rect();
                    android.view.Gravity.apply(params.gravity == 0 ? android.view.Gravity.CENTER : params.gravity,
                            root.getWidth(), root.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()),
                            params.x, params.y, placed);
                    at[0] = placed.left;
                    at[1] = placed.top;
                }
                // a window made see-through (a popup's dim over its activity) shows what is behind it
                canvas.saveLayerAlpha(null, Math.round(params.alpha * 255));
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
        }
        new java.io.File(dir).mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir,
                String.format("%03d-before-%s.png", ++shots, before.replaceAll("[^\\w#.-]+", "_"))))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        screen.recycle();
    }

    /** The centre of the view's visible rectangle in its window, where a finger touches it; fails unless one can. */
    protected static float[] centre(View view) {
        String why = unreachable(view);
        if (why != null) {
            fail(name(view) + " can't be touched: " + why);
        }
        View root = view.getRootView();
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        r.intersect(0, 0, root.getWidth(), root.getHeight());
        return new float[]{r.exactCenterX(), r.exactCenterY()};
    }

    /** Taps the view under root that shows the words (see {@link #withText}). */
    public static void tap(View root, String words) {
        View found = withText(root, words);
        ShadowLooper.idleMainLooper();
        // a list that is filled again as an answer comes in shows the words in another row
        if (!found.isAttachedToWindow() || !((TextView) found).getText().toString().contains(words)) {
            found = withText(root, words);
        }
        tap(found);
    }

    /**
     * The shown text view under root whose text holds the words (see {@link #inSight}); where none shows yet, the
     * lists and side-scrolling views under root are swiped through, row by row or a screen at a time, as a finger
     * would, until one does. Fails if none does.
     */
    public static View withText(View root, String words) {
        ShadowLooper.idleMainLooper();
        View found = findText(root, words);
        for (View list : lists(root, new ArrayList<>())) {
            int count = list instanceof AdapterView ? ((AdapterView<?>) list).getCount()
                    : list instanceof HorizontalScrollView ? ((ViewGroup) list).getChildAt(0).getWidth() / Math.max(list.getWidth(), 1) + 1
                    : ((RecyclerView) list).getAdapter() == null ? 0
                    : ((RecyclerView) list).getAdapter().getItemCount();
            for (int i = 0; found == null && i < count; i++) {
                if (list instanceof AdapterView) {
                    ((AdapterView<?>) list).setSelection(i);
                } else if (list instanceof HorizontalScrollView) {
                    list.scrollTo(i * list.getWidth(), 0);
                } else {
                    ((RecyclerView) list).scrollToPosition(i);
                }
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                found = findText(list, words);
            }
        }
        if (found == null) {
            fail("no view shows \"" + words + "\"");
        }
        return found;
    }

    private static View findText(View view, String words) {
        if (!inSight(view)) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<View> lists(View view, List<View> out) {
        if (inSight(view) && (view instanceof AdapterView || view instanceof RecyclerView
                || view instanceof HorizontalScrollView && ((ViewGroup) view).getChildCount() > 0)) {
            out.add(view);
        }
        if (view instanceof ViewGroup && inSight(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Whether a person sees the view: it shows, and lies in its window or above or below it, where a finger scrolls
     * it into sight; not on a page or a strip's part beside the window, which the pager or strip has moved off.
     */
    private static boolean inSight(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[0] < view.getRootView().getWidth() && at[0] + Math.max(view.getWidth(), 1) > 0;
    }

    /** Why a finger can't reach the view, or null if it can. */
    public static String unreachable(View view) {
        if (!view.isShown()) {
            return "not shown";
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "no size (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        View root = view.getRootView();
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r) || !r.intersect(0, 0, root.getWidth(), root.getHeight())) {
            return "outside the window";
        }
        if (!showsSomething(view)) {
            return "no word or image";
        }
        View top = topmost(root, (int) r.exactCenterX(), (int) r.exactCenterY());
        if (top != null && top != view && !isAncestor(top, view) && !isAncestor(view, top)) {
            return "covered by " + name(top);
        }
        return null;
    }

    /** Whether the view, or a view below it, shows a word or an image. */
    private static boolean showsSomething(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Drawable bg = view.getBackground();
        if (bg != null && !(bg instanceof ColorDrawable)) {
            return true;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            for (Drawable d : t.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
            if (t.getText().toString().trim().length() > 0 || view instanceof EditText
                    || view instanceof CompoundButton) {
                return true;
            }
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsSomething(g.getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }
        // a view of the app's or a library's own that draws itself (a page, a chart)
        return !view.getClass().getName().startsWith("android.");
    }

    /** The topmost view under a point of the window that takes touches (clickable), as the window hands them on. */
    private static View topmost(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft() - c.getTranslationX();
                float cy = y + g.getScrollY() - c.getTop() - c.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                    View hit = topmost(c, (int) cx, (int) cy);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** The view that took the last touch down of the window: each group's first touch target, down to the last. */
    private static View taker(View root) {
        View v = root;
        try {
            Field target = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            target.setAccessible(true);
            while (v instanceof ViewGroup) {
                Object t = target.get(v);
                if (t == null) {
                    return v == root ? null : v;
                }
                Field child = t.getClass().getDeclaredField("child");
                child.setAccessible(true);
                v = (View) child.get(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return v;
    }

    /** Puts a recorder around the taker's click (or long-click, or its list's item) listener; null if it has none. */
    private static Object listen(View taker, boolean hold, boolean[] ran) {
        if (taker instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) taker;
            if (hold && list.getOnItemLongClickListener() != null) {
                AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                list.setOnItemLongClickListener((p, v, i, id) -> {
                    ran[0] = true;
                    return l.onItemLongClick(p, v, i, id);
                });
                return l;
            }
            if (!hold && list.getOnItemClickListener() != null) {
                AdapterView.OnItemClickListener l = list.getOnItemClickListener();
                list.setOnItemClickListener((p, v, i, id) -> {
                    ran[0] = true;
                    l.onItemClick(p, v, i, id);
                });
                return l;
            }
        }
        Object l = listener(taker, hold ? "mOnLongClickListener" : "mOnClickListener");
        if (l instanceof View.OnLongClickListener) {
            taker.setOnLongClickListener(v -> {
                ran[0] = true;
                return ((View.OnLongClickListener) l).onLongClick(v);
            });
        } else if (l instanceof View.OnClickListener) {
            taker.setOnClickListener(v -> {
                ran[0] = true;
                ((View.OnClickListener) l).onClick(v);
            });
        }
        return l;
    }

    private static void unlisten(View taker, boolean hold, Object l) {
        if (l instanceof AdapterView.OnItemLongClickListener) {
            ((AdapterView<?>) taker).setOnItemLongClickListener((AdapterView.OnItemLongClickListener) l);
        } else if (l instanceof AdapterView.OnItemClickListener) {
            ((AdapterView<?>) taker).setOnItemClickListener((AdapterView.OnItemClickListener) l);
        } else if (l instanceof View.OnLongClickListener && hold) {
            taker.setOnLongClickListener((View.OnLongClickListener) l);
        } else if (l instanceof View.OnClickListener) {
            taker.setOnClickListener((View.OnClickListener) l);
        }
    }

    private static Object listener(View view, String name) {
        try {
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object i = info.get(view);
            if (i == null) {
                return null;
            }
            Field f = i.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(i);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** A view as the failures name it: its class and id name. */
    public static String name(View view) {
        return view.getClass().getSimpleName() + idName(view);
    }

    /** " #" and the view's id name, or nothing for a view with no id. */
    public static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return " #" + view.getId();
        }
    }

    /** Taps the home screen's me tab and gives the view of its PersonalFragment. */
    protected static View meTabView(HomeActivity home) {
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(4));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** The next activity that the given one starts. */
    protected static Intent nextStarted(final Activity activity) throws InterruptedException {
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The phone's Back key, pressed and released on the screen. */
    protected static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The comment box (the fragment tagged "tag") that the screen opened, once it shows its views. */
    protected static View commentBox(final FragmentActivity screen) throws InterruptedException {
        waitFor("the write dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("tag") != null
                && screen.getSupportFragmentManager().findFragmentByTag("tag").getView() != null);
        return screen.getSupportFragmentManager().findFragmentByTag("tag").getView();
    }

    /**
     * The screen takes the result of the one that it started, as on a phone: stopped under that one, it restarts
     * (where a screen closes a popup it left open), takes the result and resumes.
     */
    protected static void returnTo(ActivityController<?> screen, Intent started, int code, Intent data) {
        screen.pause().stop().restart();
        shadowOf(screen.get()).receiveResult(started, code, data);
        screen.resume();
    }
}
