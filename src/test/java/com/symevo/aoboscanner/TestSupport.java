package com.symevo.aoboscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.symevo.aoboscanner.db.ApplicantDatabase;
import com.symevo.aoboscanner.persistence.ApplicantRepository;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the app's singletons reset between tests, the started app and its tabs,
 * and waiting on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Closes the Room database and clears the database and repository singletons, and the view
     * model factory that keeps the first test's Application.
     */
    public static void reset() throws Exception {
        Field database = ApplicantDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        ApplicantDatabase instance = (ApplicantDatabase) database.get(null);
        if (instance != null) {
            instance.close();
        }
        database.set(null, null);
        Field repository = ApplicantRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Starts the app at its launcher activity. */
    public static MainActivity start() {
        return launch().get();
    }

    /** Starts the app and keeps its controller, to leave the app and come back. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Selects a tab of the bottom navigation. */
    public static void select(MainActivity a, int tab) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment the tab put into frame_layout. */
    public static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the AsyncTasks started so far are done, then runs what they posted. */
    public static void tasksDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(30, TimeUnit.SECONDS)) {
            fail("tasks not done within 30 s");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the AsyncTasks started from now on waiting until the returned latch is counted down. */
    public static CountDownLatch holdTasks() {
        CountDownLatch release = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }
}
