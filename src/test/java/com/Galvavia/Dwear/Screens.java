package com.Galvavia.Dwear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Runs the app as the start and the tests see it: the stub server on the port that dwear.api names,
 * and each activity the app starts, built and shown in turn while the main looper idles.
 */
public final class Screens {

    private static StubServer server;

    private Screens() {
    }

    /** The stub server on the port that dwear.api names, started once. */
    public static StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.parseInt(System.getProperty("dwear.api").replaceAll(".*:(\\d+)/.*", "$1")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stops the stub server; the next server() starts a new, empty one. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Idles the main looper for up to the given real time while background work (requests, AsyncTasks) runs. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Idles until the app starts an activity, then builds and shows it; null if none is started
     * within the given real time.
     */
    public static Activity next(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    return activity;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The texts (and empty fields' hints) of the views shown on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
