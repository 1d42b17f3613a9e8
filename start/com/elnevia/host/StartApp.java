package com.elnevia.host;

import android.app.Activity;
import android.app.Application;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's start command: runs the app under Robolectric as a phone would, from the manifest's
 * application and the launcher (or a deep-link URI or shortcut action), follows the activities it
 * starts, delivers their results back, and prints what each screen shows (plus a PNG screenshot).
 * It replaces no class of the app. Run through the README's start command
 * ({@code mvn -B -q test -Dtest=StartApp -Dstart.uri=... -Dstart.steps=...}); settings are system
 * properties:
 * <ul>
 *   <li>start.uri: a VIEW intent with this data instead of the launcher;</li>
 *   <li>start.action, start.activity and start.extras (k=v,k=v): an intent with this action (for this
 *   activity class), e.g. a shortcut's;</li>
 *   <li>start.steps: ';'-separated steps: tap:ID (a view id name, or else a shown text), type:ID=TEXT,
 *   back, wait:MS, relaunch;</li>
 *   <li>start.permissions: grant (default) or deny, what the user answers to permission requests;</li>
 *   <li>start.out: the folder for screenshots (default target/screens).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Phone phone;
    private int shots;

    @Test
    public void start() throws Exception {
        phone = new Phone(!"deny".equals(System.getProperty("start.permissions")));
        phone.open(firstIntent());
        phone.settle();
        show();
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("\n> " + step);
            if (step.equals("relaunch")) {
                phone.closeAll();
                phone.open(firstIntent());
            } else {
                phone.perform(step);
            }
            phone.settle();
            show();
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
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq).trim(), extra.substring(eq + 1).trim());
            }
        }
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
