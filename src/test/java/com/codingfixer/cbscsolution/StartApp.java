package com.codingfixer.cbscsolution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.UnitServer;

/** The README's start (no test): MainActivity3 for -Dgrade, printing its rows; and helpers. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The stand-in server with the sample grades, on the port of the base url setting. */
    static HttpServer server() throws IOException {
        return UnitServer.start(new File("stubs/server/grades"), 8089);
    }

    /** MainActivity3 for the grade, once its progress bar is hidden; fails if it never is. */
    static MainActivity3 launch(String grade) throws InterruptedException {
        final MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class,
                new Intent().putExtra("gradeName", grade)).setup().get();
        final View bar = activity.findViewById(R.id.progress);
        assertTrue("progress bar hidden", until(() -> bar.getVisibility() == View.GONE));
        return activity;
    }

    /** Idles the paused main looper until done holds, for ten seconds at most. */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        final HttpServer server = server();
        try {
            final MainActivity3 activity = launch(System.getProperty("grade", "Class10"));
            System.out.println("Grade " + activity.gradeName + ": " + activity.items.size() + " rows");
            for (int i = 0; i < activity.adapter.getCount(); i++) {
                final View row = activity.adapter.getView(i, null, null);
                System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText()
                        + ": " + ((TextView) row.findViewById(android.R.id.text2)).getText());
            }
        } finally {
            server.stop(0);
        }
    }
}
