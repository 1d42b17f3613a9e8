/*
 * Drives the app's activities on a Robolectric phone from text steps. open and launch push a
 * screen onto a stack whose head is the top activity. perform turns a step string into back
 * presses, touches, typing, editor actions, chooser picks, links or network changes. settle
 * alternates idling the main looper with follow, which per call answers one permission request,
 * starts one activity or finishes one finishing screen. The calls counter and the offline flag are
 * static because the AsyncTask executor set in the constructor and the OkHttp shadow NetworkOff
 * change and read them off the main thread, and settle keeps idling while calls is above zero.
 */
package com.elnevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's side of a phone for the start command and the start tests: opens the app's activities
 * as the system would, follows the ones they start, hands their results back when they finish,
 * answers permission requests, taps, touches and types for the user, and shows what leaves the app
 * (other apps' intents, choosers), dialogs, toasts and the clipboard. It replaces no class of the app.
 */
public class Phone {
    /** Packages of other apps and the link schemes they open (IntentUtils builds their links). */
    private static final String[][] APPS = {{"com.google.android.apps.maps", "geo"},
            {"com.here.app.maps", "geo", "here.directions"}, {"com.waze", "waze"}, {"com.sygic.aura", "com.sygic.aura"},
            {"com.ubercab", "uber"}, {"me.lyft.android", "lyft"}, {"com.careem.acma", "careem"},
            {"com.cabify.rider", "cabify"}, {"com.citymapper.app.release", "https"},
            {"com.autonavi.minimap", "androidamap"}, {"com.baidu.BaiduMap", "baidumap"}};
    /** Set while the network is off (see {@link NetworkOff}). */
    static volatile boolean offline;
    /** HTTP calls and AsyncTasks of the app under way (the run waits for them as for other background work). */
    static final java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Holds the open screens with the top at the head: push and peek use the head, and iteration
     * runs from the top screen down.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final boolean grant;
    /**
     * Holds the last permission request already answered, compared by identity, so each request
     * gets exactly one answer.
     */
    private Object answeredRequest;
    /**
     * Holds the chooser last shown and not yet picked from; pick reads its entries and then clears
     * it.
     */
    private Intent chooser;
    /**
     * Counts how many shown toasts newToasts has already returned; toasts from this index onward
     * are new.
     */
    private int toastsSeen;
    /**
     * Holds the clipboard text last reported. It starts equal to an empty clipboard's reading, so
     * newClip returns null until something is copied.
     */
    private String clip = "";

    /** grant: what the user answers to permission requests (all the manifest's are granted up front). */
    public Phone(boolean grant) throws PackageManager.NameNotFoundException {
        this.grant = grant;
        // Frames come with the clock, as on a phone, so endless animations don't hold the looper.
        ShadowChoreographer.setPaused(true);
        // A phone's storage has room (1 GiB free) for the language packs' downloads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // The app's AsyncTasks run one after another, as by default, and are counted until each has
        // posted its result.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // A task is counted when it is queued, not when it starts, so settle also sees a task
            // still waiting behind another on the serial executor.
            calls.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    calls.decrementAndGet();
                }
            });
        });
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // An accelerometer and a magnetic field sensor are added so the app finds them on this
        // phone.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // With grant false nothing is granted here, so follow later reads every requested
        // permission as denied through checkSelfPermission.
        if (grant && permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
    }

    /** Installs other apps: a launcher entry that also opens the links of its scheme(s). */
    public void install(String packages) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Names are comma-separated and trimmed, and empty ones are skipped: "a.b, ,x.y" installs
        // a.b and x.y.
        for (String pkg : packages.split(",")) {
            pkg = pkg.trim();
            if (pkg.isEmpty()) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg;
            pm.installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            ActivityInfo activity = pm.addActivityIfNotPresent(main);
            activity.nonLocalizedLabel = pkg;
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
            IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
            // Every installed app's link filter takes both VIEW and this directions action.
            links.addAction("com.here.maps.DIRECTIONS");
            links.addCategory(Intent.CATEGORY_DEFAULT);
            // A package listed in APPS takes its row's schemes. Any other package, such as x.y,
            // gets {x.y, geo} and so opens only geo links, because index 0 is skipped below.
            String[] schemes = {pkg, "geo"};
            for (String[] app : APPS) {
                schemes = app[0].equals(pkg) ? app : schemes;
            }
            // The loop starts at 1 because index 0 of a row is the package name, not a scheme.
            for (int i = 1; i < schemes.length; i++) {
                links.addDataScheme(schemes[i]);
            }
            pm.addIntentFilterForActivity(main, links);
        }
    }

    /**
     * One open activity: its controller, the intent that started it when it came through follow,
     * and its starter's request code, which is -1 when no result is expected.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent requestIntent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent requestIntent, int requestCode) {
            this.controller = controller;
            this.requestIntent = requestIntent;
            this.requestCode = requestCode;
        }
    }

    /** The activity on top, or null once the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Closes every screen, as when the app's task is swiped away. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            // Screens are popped from the top down, and each is run through pause, stop and
            // destroy.
            stack.pop().controller.pause().stop().destroy();
        }
    }

    public void open(Intent intent) throws ClassNotFoundException {
        // The screen opens as a launcher would open it: with no requesting intent and code -1, so
        // no result goes back when it finishes.
        launch(intent, null, -1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Intent requestIntent, int requestCode) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Choosers are only listed here, for a later pick: step; nothing starts.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            showChooser(intent);
            return;
        }
        ComponentName component = component(intent);
        // Only this app's activities are built. An intent that resolves to another app, or to
        // nothing, is printed and dropped.
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("(leaves the app" + (component == null ? ", no app for it" : " for "
                    + component.getPackageName()) + ": " + describe(intent) + ")");
            return;
        }
        // The intent is copied with the component set, so the activity sees an explicit intent
        // even when it was started implicitly.
        intent = new Intent(intent).setComponent(component);
        if (!stack.isEmpty()) {
            // The current top is paused and stopped before the new screen's setup, as when another
            // activity comes to the front.
            stack.peek().controller.pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The screen is pushed before setup, so it is already the top while its create, start and
        // resume run.
        stack.push(new Screen(controller, requestIntent, requestCode));
        controller.setup();
    }

    /**
     * An explicit component wins. Otherwise the package manager's best match is used, or null when
     * no activity handles the intent.
     */
    private static ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null ? null
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** An intent's action, data, type and extras, as one line. */
    static String describe(Intent intent) {
        // A VIEW intent on geo:1,2 with a String extra q of x gives android.intent.action.VIEW
        // geo:1,2 q="x".
        StringBuilder line = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getData() != null) {
            line.append(line.length() > 0 ? " " : "").append(intent.getData());
        }
        if (intent.getType() != null) {
            line.append(" type=").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only text, number and boolean extras are printed; parcelables and arrays are
                // left out.
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    line.append(" ").append(key).append("=\"").append(value).append("\"");
                }
            }
        }
        return line.toString();
    }

    /**
     * Lists the chooser's target first and then its initial intents, in the order showChooser
     * numbers them from 1.
     */
    private List<Intent> entries(Intent chooser) {
        List<Intent> entries = new ArrayList<>();
        entries.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        for (int i = 0; initial != null && i < initial.length; i++) {
            entries.add((Intent) initial[i]);
        }
        return entries;
    }

    /**
     * A LabeledIntent carries its own label; any other entry takes the label of the activity it
     * resolves to.
     */
    private static String label(Intent entry) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        if (entry instanceof LabeledIntent) {
            return String.valueOf(((LabeledIntent) entry).loadLabel(pm));
        }
        ResolveInfo info = pm.resolveActivity(entry, 0);
        return info == null ? "(no app)" : String.valueOf(info.loadLabel(pm));
    }

    /**
     * The chooser is kept until a pick, and each entry is printed with its number, label and
     * description.
     */
    private void showChooser(Intent intent) {
        chooser = intent;
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = target == null ? null : target.getStringExtra(Intent.EXTRA_TEXT);
        System.out.println("(chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\""
                + (text == null ? "" : ", sharing: \"" + text + "\"") + ")");
        List<Intent> entries = entries(intent);
        for (int i = 0; i < entries.size(); i++) {
            System.out.println("  " + (i + 1) + ". " + label(entries.get(i)) + ": " + describe(entries.get(i)));
        }
    }

    /** Starts a chooser's entry (a number from 1, or a label) as the system would, and tells the app. */
    private void pick(String which) throws Exception {
        if (chooser == null) {
            System.out.println("(no chooser open)");
            return;
        }
        List<Intent> entries = entries(chooser);
        Intent entry = null;
        for (int i = 0; i < entries.size(); i++) {
            // There is no break, so when several entries match by number or label, the last one is
            // taken.
            if (which.equals(String.valueOf(i + 1)) || which.equals(label(entries.get(i)))) {
                entry = entries.get(i);
            }
        }
        if (entry == null) {
            System.out.println("(no entry " + which + ")");
            return;
        }
        // createChooser(target, title, sender) keeps the sender under this key from SDK 35 on.
        IntentSender callback = chooser.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
                ? chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER)
                : chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The chooser is cleared before launching so it can be picked from only once; a second
        // pick prints that none is open.
        chooser = null;
        ComponentName component = component(entry);
        launch(new Intent(entry), null, -1);
        // The app is told only when the entry resolved to a component and the chooser carried a
        // sender.
        if (callback != null && component != null) {
            System.out.println("(the chooser tells the app: chosen " + component.flattenToShortString() + ")");
            callback.sendIntent(RuntimeEnvironment.getApplication(), 0,
                    new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, component), null, null);
        }
    }

    /** Shown dialogs, bottom first. */
    public List<Dialog> dialogs() {
        // A dialog shown more than once is listed once, at its first place, and dismissed dialogs
        // are dropped.
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !shown.contains(dialog)) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** Toasts shown since the last call, with their texts. */
    public List<String> newToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<>();
        // The toast text sits in a private field of the toast shadow, so it is read by reflection.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            texts.add(ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        return texts;
    }

    /** The clipboard's text if it changed since the last call, else null. */
    public String newClip() {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        ClipData data = clipboard.getPrimaryClip();
        // An empty clip, or one with no items, reads as empty text; otherwise the first item is
        // coerced to text.
        String text = data == null || data.getItemCount() == 0 ? ""
                : String.valueOf(data.getItemAt(0).coerceToText(RuntimeEnvironment.getApplication()));
        if (text.equals(clip)) {
            return null;
        }
        clip = text;
        return text;
    }

    /** Turns the phone's network off or on and sends the broadcast Android sends. */
    private void network(boolean on) {
        // The flag is set first, so HTTP calls made during the broadcast already fail.
        offline = !on;
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // When the network is off there is no active network, which the app reads as offline,
        // while TYPE_WIFI stays known as disconnected.
        shadowOf(manager).setActiveNetworkInfo(on ? info : null);
        shadowOf(manager).setDefaultNetworkActive(on);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    /**
     * The network as the app's HTTP client (OkHttp) sees it: with the network off every call fails
     * as on a phone without connection, pooled connections included.
     */
    @Implements(className = "okhttp3.RealCall", isInAndroidSdk = false)
    public static class NetworkOff {
        @RealObject
        private Object call;

        /**
         * Replaces the RealCall method that runs the interceptors and the network, so the check
         * comes before any connection, pooled or new.
         */
        @Implementation
        protected okhttp3.Response getResponseWithInterceptorChain() throws IOException {
            if (offline) {
                okhttp3.Request request = ((okhttp3.Call) call).request();
                System.out.println("(offline: " + request.method() + " " + request.url().encodedPath() + " fails)");
                throw new java.net.UnknownHostException("the network is off");
            }
            // The call is counted for the whole length of the real call, so settle waits for its
            // response.
            calls.incrementAndGet();
            try {
                // The @Direct reflector calls the real method and skips this shadow.
                return org.robolectric.util.reflector.Reflector.reflector(Call.class, call).getResponseWithInterceptorChain();
            } finally {
                calls.decrementAndGet();
            }
        }

        @ForType(className = "okhttp3.RealCall")
        interface Call {
            @Direct
            okhttp3.Response getResponseWithInterceptorChain() throws IOException;
        }
    }

    /**
     * A finger on the screen at a point of the view (x, y from its top left; null is its centre):
     * down, a move by dx, dy in steps, held for holdMs, up; the events go through the window.
     */
    private boolean touch(View view, float[] at, float dx, float dy, long holdMs) {
        // Scrolls the view into sight and gives the scroll 50 ms of looper time before its
        // position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        // Window coordinates are the origin plus the point: a view at (20, 100) of size 200 by 40,
        // with at null, is touched at (120, 120).
        float x = origin[0] + (at == null ? view.getWidth() / 2f : at[0]);
        float y = origin[1] + (at == null ? view.getHeight() / 2f : at[1]);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        boolean taken = send(root, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves are sent 16 ms apart, each a tenth further: dx 100 sends x + 10, x + 20, and
        // so on up to x + 100.
        int moves = dx == 0 && dy == 0 ? 0 : 10;
        for (int i = 1; i <= moves; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            send(root, down, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves);
        }
        // holdMs of looper time passes between the last move and the up; long: uses the long-press
        // timeout plus 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // The up lands where the last move ended, and the result only reports whether the down was
        // taken.
        send(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        return taken;
    }

    /**
     * All events of one gesture share the down time, while the event time is taken at each send.
     */
    private static boolean send(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        boolean taken = root.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so views must not keep it.
        event.recycle();
        return taken;
    }

    /** Lets the main looper and background work settle, following started and finished activities. */
    public void settle() throws Exception {
        boolean quiet = true;
        // Runs at least seven rounds, and at most forty while there is no pending work; unfinished
        // calls stretch it to 400 rounds. Each round is 500 ms of looper time plus 50 ms of real
        // sleep for background threads.
        for (int round = 0; round < 40 || !quiet && round < 400; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            // Read before the last idle, which then runs what the finished work posted.
            quiet = calls.get() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            // Returns only after a round that changed no screen and found no work, once six
            // settling rounds are done; any change means another round.
            if (!follow() && quiet && round >= 6) {
                return;
            }
        }
    }

    /** One change of screen, if any: a started activity, or a finished one whose result goes back. */
    private boolean follow() throws Exception {
        // Makes one change per call, in this order: an unanswered permission request on the top
        // screen, then a started activity, then a finishing screen.
        if (stack.isEmpty()) {
            return false;
        }
        Activity top = stack.peek().controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answeredRequest) {
            answeredRequest = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                // Results come from the current grants, so with grant true every permission reads
                // as granted, since the constructor granted them all.
                results[i] = top.checkSelfPermission(request.requestedPermissions[i]);
            }
            System.out.println("(permissions " + String.join(", ", request.requestedPermissions)
                    + (grant ? " granted)" : " denied)"));
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            int requestCode = -1;
            // Searches from the top down for the screen whose pending for-result start matches by
            // filterEquals, and consumes that record so it is not matched again.
            for (Screen screen : stack) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadow.getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                    break;
                }
            }
            // The started intent is also kept as the request intent, which receiveResult later
            // gets back.
            launch(next, next, requestCode);
            return true;
        }
        // Screens are checked from the top down, and any finishing screen counts, not only the
        // top.
        for (Screen screen : stack) {
            if (screen.controller.get().isFinishing()) {
                finish(screen);
                return true;
            }
        }
        return false;
    }

    private void finish(Screen screen) {
        // Only the top screen is resumed, so only it needs pause and stop before destroy.
        boolean wasTop = stack.peek() == screen;
        stack.remove(screen);
        Activity done = screen.controller.get();
        if (wasTop) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
        System.out.println("(finished " + done.getClass().getSimpleName() + ")");
        if (wasTop && !stack.isEmpty()) {
            Screen below = stack.peek();
            // A result goes back only for a start that had a request code; -1 means no result was
            // asked for.
            if (screen.requestCode >= 0) {
                ShadowActivity doneShadow = shadowOf(done);
                shadowOf(below.controller.get()).receiveResult(
                        screen.requestIntent, doneShadow.getResultCode(), doneShadow.getResultIntent());
            }
            // The screen below comes back to the front after the result, as Android delivers
            // results before onResume.
            below.controller.restart().resume();
        }
    }

    /**
     * Runs one step: back, wait:MS, tap:NAME, long:NAME, drag:NAME=DX,DY, touch:NAME=X,Y,
     * key:NAME=ACTION, pick:N or a label, open:URI EXTRAS, offline, online, or type:NAME=TEXT.
     * NAME is an id or a view's shown text, and anything else prints an unknown step.
     */
    public void perform(String step) throws Exception {
        List<Dialog> dialogs = dialogs();
        // Back goes to the topmost dialog when one is shown, otherwise to the top activity.
        if (step.equals("back") && !dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else if (step.equals("back")) {
            if (!stack.isEmpty()) {
                stack.peek().controller.get().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            long ms = Long.parseLong(step.substring(5));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else if (step.startsWith("tap:")) {
            View view = find(step.substring(4));
            // A view that is not clickable first gets a real touch through the window. Only if
            // nothing takes the down does the click go to its nearest clickable ancestor.
            if (view != null && !view.isClickable() && touch(view, null, 0, 0, 50)) {
                return;
            }
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
            }
        } else if (step.startsWith("long:")) {
            View view = find(step.substring(5));
            if (view != null) {
                touch(view, null, 0, 0, ViewConfiguration.getLongPressTimeout() + 100);
            }
        } else if (step.startsWith("drag:") || step.startsWith("touch:")) {
            // The rest is split on = and comma: drag:list=0,-300 gives list, 0 and -300, a drag
            // 300 up from the centre.
            String[] parts = step.substring(step.indexOf(':') + 1).split("[=,]");
            View view = find(parts[0]);
            float a = Float.parseFloat(parts[1]);
            float b = Float.parseFloat(parts[2]);
            if (view != null && step.startsWith("drag:")) {
                touch(view, null, a, b, 50);
            } else if (view != null) {
                touch(view, new float[] {a, b}, 0, 0, 50);
            }
        } else if (step.startsWith("key:")) {
            String[] parts = step.substring(4).split("=");
            View view = field(find(parts[0]));
            // Index i maps to IME_ACTION_GO + i, so go is 2 and done is 6; a name not in the list
            // stays done.
            String[] names = {"go", "search", "send", "next", "done"};
            int action = EditorInfo.IME_ACTION_DONE;
            for (int i = 0; i < names.length; i++) {
                action = names[i].equalsIgnoreCase(parts[1]) ? EditorInfo.IME_ACTION_GO + i : action;
            }
            if (view instanceof TextView) {
                ((TextView) view).onEditorAction(action);
            }
        } else if (step.startsWith("pick:")) {
            pick(step.substring(5));
        } else if (step.startsWith("open:")) {
            // The URI runs up to the first space, and whatever follows, if anything, is parsed by
            // putExtras.
            String[] link = step.substring(5).split(" ", 2);
            launch(putExtras(new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])), link.length > 1 ? link[1] : ""), null, -1);
        } else if (step.equals("offline") || step.equals("online")) {
            network(step.equals("online"));
        } else if (step.startsWith("type:")) {
            String rest = step.substring(5);
            // The step is split at the first =, so the text may itself contain =, but the step
            // needs at least one =.
            int eq = rest.indexOf('=');
            View view = field(find(rest.substring(0, eq)));
            if (view instanceof TextView) {
                ((TextView) view).setText(rest.substring(eq + 1));
            }
        } else {
            System.out.println("(unknown step)");
        }
    }

    /**
     * Looks through the shown dialogs, topmost first, then the top activity, trying the app's id,
     * then the platform's id, then the shown text.
     */
    public View find(String idName) {
        if (stack.isEmpty()) {
            return null;
        }
        Activity activity = stack.peek().controller.get();
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        // getIdentifier gives 0 for a name with no id, and 0 is skipped below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        int androidId = activity.getResources().getIdentifier(idName, "id", "android");
        for (View root : roots) {
            for (int each : new int[] {id, androidId}) {
                View found = each == 0 ? null : root.findViewById(each);
                // A matching id counts only while its view is shown; a hidden view with that id
                // falls through to the text search.
                if (found != null && found.isShown()) {
                    return found;
                }
            }
            View found = withText(root, idName);
            if (found != null) {
                return found;
            }
        }
        System.out.println("(no view " + idName + " on screen)");
        return null;
    }

    /** The view if it is a text field, else the first text field inside it (e.g. a TextInputLayout's). */
    private static View field(View view) {
        // Searches depth first; the first EditText found wins, otherwise the view itself comes
        // back.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inside = field(((ViewGroup) view).getChildAt(i));
                if (inside instanceof android.widget.EditText) {
                    return inside;
                }
            }
        }
        return view;
    }

    private View withText(View view, String text) {
        // Hidden views and their children are skipped, and the text must match in full.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts extras given as k=v,k:double=v,k:boolean=v,k:int=v,k:long=v (start.extras; open:URI EXTRAS). */
    static Intent putExtras(Intent intent, String extras) {
        // The string lat:double=1.5,name=x puts a double 1.5 and the String x.
        for (String extra : extras.split(",")) {
            int eq = extra.indexOf('=');
            // Entries with no =, or with = as their first character, are skipped.
            if (eq > 0) {
                String[] key = extra.substring(0, eq).trim().split(":");
                String value = extra.substring(eq + 1).trim();
                // An unknown type, or no type at all, keeps the value as a String.
                String type = key.length > 1 ? key[1] : "";
                if (type.equals("double")) {
                    intent.putExtra(key[0], Double.parseDouble(value));
                } else if (type.equals("boolean")) {
                    intent.putExtra(key[0], Boolean.parseBoolean(value));
                } else if (type.equals("int")) {
                    intent.putExtra(key[0], Integer.parseInt(value));
                } else if (type.equals("long")) {
                    intent.putExtra(key[0], Long.parseLong(value));
                } else {
                    intent.putExtra(key[0], value);
                }
            }
        }
        return intent;
    }
}
