/*
 * Checks that the process's default uncaught-exception handler, when called while the device
 * reports no network, writes the crash to exactly one file in the app's files directory whose text
 * holds the exception's class and message.
 */
package com.lanvemex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A crash ends the app's cores, so this class runs in a JVM of its own, as every test class does. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashWithoutANetworkIsSavedAsAReportFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the connectivity manager report no network, which
        // is the case this test covers.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Calling the default handler directly, instead of throwing, lets the test thread go on
        // and inspect the file written.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        // Only files named with the crash- prefix count, so other files in the directory do not
        // change the count checked below.
        File[] reports = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
    }
}
