package com.elnevia.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The host's start command: runs the app under Robolectric as a phone would, from the manifest's
 * application and the launcher (or a deep-link URI or shortcut action), follows the activities it
 * starts, delivers their results back, and prints what each screen shows (plus a PNG screenshot).
 * It replaces no class of the app. Run through the README's start command
 * ({@code mvn -B -q test -Dtest=StartApp -Dstart.uri=... -Dstart.steps=...}); settings are system
 * properties:
 * <ul>
 *   <li>start.uri: a VIEW intent with this data instead of the launcher;</li>
 *   <li>start.action, start.activity and start.extras (k=v,k:double=v,k:boolean=v,k:int=v,k:long=v): an
 *   intent with this action (for this activity class), e.g. a shortcut's;</li>
 *   <li>start.steps: ';'-separated steps: tap:ID (a view id name, or else a shown text), type:ID=TEXT,
 *   back, wait:MS, relaunch, long:ID, drag:ID=DX,DY, touch:ID=X,Y, key:ID=ACTION, pick:N or LABEL,
 *   open:URI [EXTRAS], offline, online;</li>
 *   <li>start.permissions: grant (default) or deny, what the user answers to permission requests;</li>
 *   <li>start.installed: other apps' packages (PACKAGE,PACKAGE);</li>
 *   <li>start.data: a folder keeping the app's data from one run to the next;</li>
 *   <li>start.out: the folder for screenshots (default target/screens).</li>
 * </ul>
 * The application starts only once start.data is read back into its data folder (lazy application).
 * When the app ends its process (Runtime.exit, as RestartProcess does) the run saves the data and ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = Phone.NetworkOff.class, instrumentedPackages = "okhttp3")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    private Phone phone;
    private int shots;

    /** Refuses exit while the run goes on (on a phone the process ends, and the app starts again). */
    private static final class NoExit extends SecurityManager {
        volatile boolean exited;

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exited = true;
            throw new SecurityException("exit(" + status + ") ends the app's process");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void start() throws Exception {
        String data = System.getProperty("start.data", "");
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(
                com.elnevia.android.R.class.getPackage().getName() + "-dataDir");
        if (!data.isEmpty() && new File(data).isDirectory()) {
            copy(Path.of(data), dataDir);
        }
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            phone = new Phone(!"deny".equals(System.getProperty("start.permissions")));
            if (!dataDir.toString().equals(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir)) {
                System.out.println("(start.data not read: the data folder is elsewhere)");
            }
            phone.install(System.getProperty("start.installed", ""));
            run(noExit);
        } finally {
            System.setSecurityManager(null);
            if (!data.isEmpty()) {
                android.app.QueuedWork.waitToFinish();
                copy(dataDir, Path.of(data));
            }
        }
    }

    private void run(NoExit noExit) throws Exception {
        String[] steps = (";" + System.getProperty("start.steps", "")).split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (i > 0 && step.isEmpty()) {
                continue;
            }
            try {
                if (i > 0) {
                    System.out.println("\n> " + step);
                }
                if (i == 0 || step.equals("relaunch")) {
                    phone.closeAll();
                    phone.open(firstIntent());
                } else {
                    phone.perform(step);
                }
                phone.settle();
            } catch (Throwable e) {
                if (!noExit.exited) {
                    throw e;
                }
            }
            if (noExit.exited) {
                System.out.println("== the app ended its process to restart (Runtime.exit): the run ends here;"
                        + " the next run with the same start.data is the restarted app");
                return;
            }
            show();
        }
    }

    /** Replaces the folder to with a copy of the folder from. */
    private static void copy(Path from, Path to) throws IOException {
        if (Files.exists(to)) {
            try (Stream<Path> old = Files.walk(to)) {
                old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(to)).forEach(p -> p.toFile().delete());
            }
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private Intent firstIntent() {
        Application app = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("start.uri");
        String action = System.getProperty("start.action");
        Intent intent;
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else if (action != null && !action.isEmpty()) {
            intent = new Intent(action);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            }
        }
        Phone.putExtras(intent, System.getProperty("start.extras", ""));
        String activity = System.getProperty("start.activity");
        if (activity != null && !activity.isEmpty()) {
            intent.setClassName(app.getPackageName(), activity);
        } else if (intent.getComponent() == null) {
            intent.setPackage(app.getPackageName());
        }
        return intent;
    }

    private void show() throws Exception {
        Activity activity = phone.top();
        if (activity == null) {
            System.out.println("== no activity: the app has closed");
            return;
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, activity.getResources(), "  ");
        screenshot(root, activity.getClass().getSimpleName());
        for (Dialog dialog : phone.dialogs()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), activity.getResources(), "  ");
            screenshot(dialog.getWindow().getDecorView(), "dialog");
        }
        for (String toast : phone.newToasts()) {
            System.out.println("(toast \"" + toast + "\")");
        }
        String clip = phone.newClip();
        if (clip != null) {
            System.out.println("(clipboard \"" + clip + "\")");
        }
    }

    private void print(View view, Resources res, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = " \"" + ((TextView) view).getText() + "\"";
        } else if (view.getContentDescription() != null) {
            text = " [" + view.getContentDescription() + "]";
        }
        boolean worth = !id.isEmpty() || !text.isEmpty();
        if (worth) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res, worth ? indent + "  " : indent);
            }
        }
    }

    private void screenshot(View root, String name) {
        try {
            int w = Math.max(1, root.getWidth());
            int h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("start.out", "target/screens"));
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot " + file.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("(no screenshot: " + e + ")");
        }
    }
}
