package com.symevo.aoboscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.symevo.aoboscanner.db.ApplicantDatabase;
import com.symevo.aoboscanner.persistence.ApplicantRepository;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests share: the app's singletons reset between tests, and waiting on the main looper. */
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
}
