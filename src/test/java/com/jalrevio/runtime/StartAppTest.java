/*
 * Runs StartApp.start under the same configuration as StartApp and captures what it prints. It
 * checks three things: the launcher's content shows a LoadingCoverView when created, the printed
 * view tree later shows the app's TextView and no cover, and the written PNG is wider than it is
 * tall.
 */
package com.jalrevio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalrevio.runtime.activity.ZeroPageActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The README's start command (StartApp), on the manifest's Application and launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", application = StartApp.ServerFirstApplication.class,
        instrumentedPackages = "com.jalrevio.runtime")
public class StartAppTest {

    @Test
    public void theStartShowsTheLaunchersCoverThenTheAppsViewAndWritesThePicture() throws Exception {
        // Confirms that the Config's application took effect, since ServerFirstApplication extends
        // ESRuntimeApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ESRuntimeApplication);
        List<String> shownAtCreate = new ArrayList<>();
        // Records the first child of each created activity's content view right after onCreate.
        // Only the first entry, the launcher, is checked.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ZeroPageActivityTest.CreatedCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                shownAtCreate.add(content.getChildAt(0).getClass().getSimpleName());
            }
        });
        File png = new File("target/start/screen.png");
        // Deleting the file first ensures that the decoded picture was written by this run.
        png.delete();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Captures the view tree that StartApp prints. The finally block restores System.out even
        // if start throws, so later output is not lost.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new StartApp().start();
        } finally {
            System.setOut(out);
        }

        assertEquals("LoadingCoverView", shownAtCreate.get(0));
        String screen = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        // Passing screen as the message prints the whole captured tree when the check fails.
        assertTrue(screen, screen.contains("TextView \"es.jalrevio.runtime\""));
        assertTrue(screen, !screen.contains("LoadingCoverView"));
        Bitmap picture = BitmapFactory.decodeFile(png.getPath());
        // The picture is wider than tall because of the w960dp-h540dp-land qualifiers.
        assertTrue(picture.getWidth() > picture.getHeight());
    }
}
