package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part. Robolectric creates the Application named in the
 * manifest, the launcher activity is driven through its lifecycle, the main looper runs through the
 * start steps, and what the screen shows is printed: each visible view's class, id name and text.
 * -Dstart.uri=... starts the launcher with a deep link instead (the VIEW intent that the manifest
 * routes). -Dstart.taps=... then does the user's part: taps views by id name, turns a pager to a page
 * (id:page), types text (id=text) or presses back, and the activities that those start are launched. Until the app's start classes are in the build it says which one stops it.
 */
public class StartApp {

    static final long START_SECONDS = Long.getLong("start.seconds", 15);

    @Test
    public void start() throws Exception {
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher app = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        Matcher launcher = Pattern.compile("<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        for (Matcher m : new Matcher[]{app, launcher}) {
            if (!m.find()) {
                System.out.println("START: the manifest names no application or launcher");
                return;
            }
            String name = m.group(1).startsWith(".") ? "com.altarix.mobile.kdjz" + m.group(1) : m.group(1);
            try {
                Class.forName(name, false, StartApp.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("START: stops at " + name + ": it is not in the build yet (README, 'Left out')");
                return;
            }
        }
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("START: stopped by " + failure.getTrace());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void launch() throws Exception {
            // The app's server is outside the app: its replacement (stubs/server) runs on loopback.
            server.Server backend = server.Server.start(0, new File("stubs/server/data"), new File("target/start-server")).route();
            backend.guestToken(com.altarix.mobile.kdjz.Models.DataStructure.Token.DEFAULT_ACCESS_TOKEN);
            try {
                run();
            } finally {
                backend.stop();
            }
        }

        /**
         * The system's part for bound services: bindService with BIND_AUTO_CREATE creates the
         * service and hands the caller its binder. Robolectric answers a binding with no binder,
         * so each service of the manifest is created here and its binder answers its binding.
         */
        private void bindServices(Context context) throws Exception {
            String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
            Matcher service = Pattern.compile("<service android:name=\"([^\"]+)\"").matcher(manifest);
            while (service.find()) {
                String name = service.group(1).startsWith(".") ? "com.altarix.mobile.kdjz" + service.group(1) : service.group(1);
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                Intent bind = new Intent(context, type);
                IBinder binder = Robolectric.buildService(type, bind).create().get().onBind(bind);
                if (binder != null) {
                    shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
                }
            }
        }

        private void run() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            bindServices(context);
            Intent intent;
            String uri = System.getProperty("start.uri");
            if (uri != null && !uri.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
                intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            }
            Activity activity = follow(launch(intent, START_SECONDS));
            // the user's part: -Dstart.taps=id,id:page,id=text,back,... one after another
            for (String tap : System.getProperty("start.taps", "").split(",")) {
                if (tap.isEmpty()) continue;
                System.out.println("START: " + tap);
                String name = tap.split("[:=]")[0];
                View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", context.getPackageName()));
                if (tap.equals("back")) {
                    activity.onBackPressed();
                } else if (view == null) {
                    System.out.println("START: no view #" + name + " on the screen");
                    break;
                } else if (tap.contains(":")) {
                    ((ViewPager) view).setCurrentItem(Integer.parseInt(tap.substring(name.length() + 1)), false);
                } else if (tap.contains("=")) {
                    ((TextView) view).setText(tap.substring(name.length() + 1));
                } else {
                    view.performClick();
                }
                idle(2);
                activity = follow(activity);
            }
            System.out.println("START: screen of " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
        }

        /** Launches the activities that the screen starts, as the system would. */
        private Activity follow(Activity activity) throws Exception {
            for (int i = 0; i < 10; i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) break;
                activity = launch(next, 2);
            }
            return activity;
        }

        private Activity launch(Intent intent, long seconds) throws Exception {
            System.out.println("START: launching " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle(seconds);
            return controller.get();
        }

        /**
         * The start steps hand work to other threads and post delayed steps: runs the main looper
         * in small slices of simulated time, giving the other threads real time in between.
         */
        private void idle(long seconds) throws Exception {
            for (long ms = 0; ms < seconds * 1000; ms += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
        }

        private void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
