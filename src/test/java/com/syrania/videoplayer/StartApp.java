/*
 * Copies every regular file under the folder named by the "videos" system property (default: the
 * working directory) into external storage, keeping relative paths. It then launches the app at
 * its splash screen, runs 2 s to reach home and calls awaitScan. Finally it prints the toolbar
 * title, the texts of the no-video layout when it is visible, and one line for each laid-out list
 * row, built by texts and its recursive helper collect.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrania.videoplayer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The README's start command: copies the video files of the folder named by -Dvideos into the
 * device's external storage, starts the app from its launcher and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        Path source = Paths.get(System.getProperty("videos", "."));
        File storage = Environment.getExternalStorageDirectory();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    // The relative path is resolved as a string, so paths from one file system can
                    // be used on another.
                    Path target = storage.toPath().resolve(source.relativize(file).toString());
                    Files.createDirectories(target.getParent());
                    // Copies without replacing, so an existing target makes this throw.
                    Files.copy(file, target);
                }
            }
        }
        AppHost host = new AppHost();
        host.launch(SplashActivity.class);
        // run returns the activity the splash screen started, used here as home.
        Activity home = host.run(2000);
        host.awaitScan();
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        System.out.println("== " + toolbar.getTitle());
        View empty = home.findViewById(R.id.no_video_layout);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(texts(empty));
        }
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(texts(list.getChildAt(i)));
        }
    }

    /**
     * The texts a view shows, joined by " | ".
     */
    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; a TextView is taken whole and not searched further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
