package com.synetec.pix4dmapper.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a user would, inside Robolectric: starts an entry activity, performs user actions
 * (tap, type, menu, back, wait), follows the activities they start and describes the screen after
 * each one.
 */
public class ScreenDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final PrintStream out;
    private final File shots;
    private int toastsSeen;
    private int step;
    /** Intents to screens that are not part of the program (yet): printed, not started. */
    public final List<Intent> routes = new ArrayList<>();

    public ScreenDriver(PrintStream out, File shots) {
        this.out = out;
        this.shots = shots;
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            // the ones below the top were paused when covered
            (i == stack.size() - 1 ? stack.get(i).pause() : stack.get(i)).stop().destroy();
        }
        stack.clear();
        requestCodes.clear();
    }

    /** Starts an activity as the launcher would, then describes the screen. */
    public Activity start(Intent intent) {
        launch(intent, -1);
        settle();
        show("start " + intent.getComponent().getShortClassName());
        return current();
    }

    /** The class name of the screen shown, or of the last route to a screen not in the program. */
    public String screen() {
        if (!routes.isEmpty() && routes.get(routes.size() - 1).getComponent() != null) {
            return routes.get(routes.size() - 1).getComponent().getClassName();
        }
        return current() == null ? null : current().getClass().getName();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs one action line: tap X, type ID TEXT, menu X, back, wait MS, hold ID MS, url ADDRESS, tiles down|up, view FILE. Blank lines and # comments are skipped. */
    public void perform(String line) throws InterruptedException {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        String[] parts = trimmed.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                View view = find(arg);
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) break;
                    view = (View) view.getParent();
                }
                if (view != null && view.getParent() instanceof AdapterView) {
                    // a list row (or a text in it): its list's item click
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    break;
                }
                if (view == null) throw new IllegalArgumentException("no view " + arg);
                view.performClick();
                break;
            case "type":
                String[] idAndText = arg.split("\\s+", 2);
                View field = find(idAndText[0]);
                if (!(field instanceof EditText)) throw new IllegalArgumentException("no text field " + idAndText[0]);
                ((EditText) field).setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "menu":
                Activity activity = current();
                // the menu of the screen's action bar, as shown; else the one the screen creates
                Toolbar bar = findShown(activity.getWindow().getDecorView(), Toolbar.class);
                MenuItem shown = bar == null ? null : findItem(bar.getMenu(), arg);
                if (shown != null && bar.getMenu().performIdentifierAction(shown.getItemId(), 0)) break;
                RoboMenu menu = new RoboMenu(activity);
                activity.onCreateOptionsMenu(menu);
                activity.onPrepareOptionsMenu(menu);
                MenuItem item = findItem(menu, arg);
                if (item == null) throw new IllegalArgumentException("no menu item " + arg);
                activity.onOptionsItemSelected(item);
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                else current().onBackPressed();
                break;
            case "wait":
                waitFor(Long.parseLong(arg), () -> false);
                break;
            case "hold":
                // pressed for that long, as the take-off checklist's start button is held
                String[] idAndTime = arg.split("\\s+", 2);
                View held = find(idAndTime[0]);
                if (held == null) throw new IllegalArgumentException("no view " + idAndTime[0]);
                long down = SystemClock.uptimeMillis();
                held.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
                waitFor(Long.parseLong(idAndTime[1]), () -> false);
                held.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
                break;
            case "tiles":
                // the tile server stand-in goes down ("tiles down") or comes up again ("tiles up")
                if (arg.equals("down")) tiles.TileServer.stop();
                else tiles.TileServer.start().forEach(System::setProperty);
                break;
            case "view":
                // another app opens that file in this one
                launch(viewIntent(new File(arg)), -1);
                break;
            case "url":
                // the shown web view reaches that address, as its page's link or form would lead it
                WebView web = findShown(current().getWindow().getDecorView(), WebView.class);
                if (web == null) throw new IllegalArgumentException("no web view");
                web.loadUrl(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + parts[0]);
        }
        settle();
        show(trimmed);
    }

    /**
     * The intent another app sends to open this file in the app (a .kmz or .kml, with its type), to
     * the screen the manifest's filters pick for it.
     */
    public Intent viewIntent(File file) {
        String type = file.getName().toLowerCase().endsWith(".kmz") ? "application/vnd.google-earth.kmz"
                : "application/vnd.google-earth.kml+xml";
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
        return view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    }

    /** Lets time pass on the main looper and lets background threads deliver, until the condition holds. */
    public boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            drawSurfaces();
        }
        return condition.getAsBoolean();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        shadowOf(Looper.getMainLooper()).idle();
        drawSurfaces();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final java.util.Set<GLSurfaceView> surfacesMade = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * Robolectric gives a GLSurfaceView no GL thread: the driver plays it, on the main thread, as
     * the device's would: the surface is made once at the view's size, then a frame is drawn.
     */
    public void drawSurfaces() {
        Activity activity = current();
        if (activity == null) return;
        List<GLSurfaceView> surfaces = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), GLSurfaceView.class, surfaces);
        for (GLSurfaceView surface : surfaces) {
            try {
                java.lang.reflect.Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
                field.setAccessible(true);
                GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(surface);
                if (renderer == null || surface.getWidth() == 0) continue;
                if (surfacesMade.add(surface)) {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
                }
                renderer.onDrawFrame(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** Starts the activities the current one asked for and drops the finished ones. */
    private void follow() {
        for (boolean changed = true; changed; ) {
            changed = false;
            // the activities asked for since the last look (the host gives the latest first), in the order asked
            List<Intent> started = new ArrayList<>();
            List<Integer> codes = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                        current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
                started.add(0, next);
                codes.add(0, forResult != null ? forResult.requestCode : -1);
            }
            for (int i = 0; i < started.size(); i++) {
                launch(started.get(i), codes.get(i));
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    int requestCode = requestCodes.remove(i);
                    // a screen under the top one was paused when the next one opened
                    (i == stack.size() ? done.pause() : done).stop().destroy();
                    if (requestCode >= 0 && i > 0) {
                        shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (!stack.isEmpty() && i == stack.size()) stack.get(i - 1).resume();
                    changed = true;
                }
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = activityClass(component);
        if (type == null) {
            routes.add(intent);
            out.println("route: " + intent + (component != null ? " (" + component.getClassName() + " is not in the program)" : ""));
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stop(); // a new task in place of the old one
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(ComponentName component) {
        if (component == null) return null;
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            return (Class<? extends Activity>) Class.forName(info.name);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    /** A view by id name (id/name or name) or by its text, in the dialog shown first, then the screen. */
    public View find(String target) {
        String name = target.startsWith("id/") ? target.substring(3) : target;
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots) {
            View byId = id != 0 ? root.findViewById(id) : null;
            if (byId != null && byId.isShown()) return byId;
            View byText = findText(root, target);
            if (byText != null) return byText;
        }
        return null;
    }

    /** The first shown view of that type under the root, depth first. */
    private static <T extends View> T findShown(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        for (T view : found) if (view.isShown()) return view;
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private MenuItem findItem(Menu menu, String target) {
        String name = target.startsWith("id/") ? target.substring(3) : target;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if ((id != 0 && item.getItemId() == id) || target.contentEquals(String.valueOf(item.getTitle()))) return item;
        }
        return null;
    }

    /** Prints the screen (activity, dialog, views with their ids, texts and states, new toasts) and writes its PNG. */
    public void show(String action) {
        step++;
        out.println("== " + step + ". " + action);
        Activity activity = current();
        if (activity == null) {
            out.println("(no activity)");
            return;
        }
        out.println("activity: " + activity.getClass().getName());
        describe(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog:");
            describe(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toastsSeen = ShadowToast.shownToastCount();
        if (shots != null) png(activity.getWindow().getDecorView(), new File(shots, String.format("%02d.png", step)));
    }

    private void describe(View view, String indent) {
        if (!view.isShown()) return;
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (line.length() > 0) {
            if (!view.isEnabled()) line.append("[disabled] ");
            if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? "[checked] " : "[unchecked] ");
            out.println(indent + view.getClass().getSimpleName() + " " + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent);
        }
    }

    private static void png(View root, File file) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
