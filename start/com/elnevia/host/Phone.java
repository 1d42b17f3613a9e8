package com.elnevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's side of a phone for the start command and the start tests: opens the app's activities
 * as the system would, follows the ones they start, hands their results back when they finish,
 * answers permission requests, and taps and types for the user. It replaces no class of the app.
 */
public class Phone {
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final boolean grant;
    private Object answeredRequest;

    /** grant: what the user answers to permission requests (all the manifest's are granted up front). */
    public Phone(boolean grant) throws PackageManager.NameNotFoundException {
        this.grant = grant;
        // Frames come with the clock, as on a phone, so endless animations don't hold the looper.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (grant && permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
    }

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
            stack.pop().controller.pause().stop().destroy();
        }
    }

    public void open(Intent intent) throws ClassNotFoundException {
        launch(intent, null, -1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Intent requestIntent, int requestCode) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("(leaves the app: " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Screen(controller, requestIntent, requestCode));
        controller.setup();
    }

    /** Lets the main looper and background work settle, following started and finished activities. */
    public void settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow()) {
                if (round >= 6) {
                    return;
                }
            }
        }
    }

    /** One change of screen, if any: a started activity, or a finished one whose result goes back. */
    private boolean follow() throws Exception {
        if (stack.isEmpty()) {
            return false;
        }
        Activity top = stack.peek().controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answeredRequest) {
            answeredRequest = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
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
            for (Screen screen : stack) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadow.getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                    break;
                }
            }
            launch(next, next, requestCode);
            return true;
        }
        for (Screen screen : stack) {
            if (screen.controller.get().isFinishing()) {
                finish(screen);
                return true;
            }
        }
        return false;
    }

    private void finish(Screen screen) {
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
            if (screen.requestCode >= 0) {
                ShadowActivity doneShadow = shadowOf(done);
                shadowOf(below.controller.get()).receiveResult(
                        screen.requestIntent, doneShadow.getResultCode(), doneShadow.getResultIntent());
            }
            below.controller.restart().resume();
        }
    }

    public void perform(String step) throws Exception {
        if (step.equals("back")) {
            if (!stack.isEmpty()) {
                stack.peek().controller.get().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            long ms = Long.parseLong(step.substring(5));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else if (step.startsWith("tap:")) {
            View view = find(step.substring(4));
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
            }
        } else if (step.startsWith("type:")) {
            String rest = step.substring(5);
            int eq = rest.indexOf('=');
            View view = find(rest.substring(0, eq));
            if (view instanceof TextView) {
                ((TextView) view).setText(rest.substring(eq + 1));
            }
        } else {
            System.out.println("(unknown step)");
        }
    }

    public View find(String idName) {
        if (stack.isEmpty()) {
            return null;
        }
        Activity activity = stack.peek().controller.get();
        View root = activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null || !view.isShown()) {
            view = withText(root, idName);
        }
        if (view == null) {
            System.out.println("(no view " + idName + " on screen)");
        }
        return view;
    }

    private View withText(View view, String text) {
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

}
