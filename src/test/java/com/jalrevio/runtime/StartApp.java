package com.jalrevio.runtime;

import static app.engine.bridge.EngineTestSupport.waitFor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevio.runtime.activity.ZeroPageActivity;
import com.jalrevio.runtime.views.cover.LoadingCoverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.LocalServer;

/**
 * The app's start under Robolectric (not a test: run it by name, see README): the manifest's
 * Application, booted after the stand-in servers are up, in a sandbox of its own (so the engine's
 * once-only init is this app's), and the launcher activity; prints what the screen shows and writes
 * target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", application = StartApp.ServerFirstApplication.class,
        instrumentedPackages = "com.jalrevio.runtime")
public class StartApp {

    /** ESRuntimeApplication, after starting the stand-in servers that its engine init calls. */
    public static class ServerFirstApplication extends ESRuntimeApplication {
        @Override
        protected void attachBaseContext(Context base) {
            LocalServer.start();
            super.attachBaseContext(base);
        }
    }

    @Test
    public void start() throws Exception {
        ZeroPageActivity activity = Robolectric.buildActivity(ZeroPageActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        waitFor(() -> !(content.getChildAt(0) instanceof LoadingCoverView));

        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
