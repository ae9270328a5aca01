/*
 * Robolectric tests that run SignatureChecker.checkSignature and check the main looper afterwards:
 * with a replaced package signature a task must be queued two to six seconds ahead, and with the
 * package left as Robolectric sets it up nothing may be queued.
 */
package com.app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void foreignSignatureSchedulesExit() {
        // Replaces the signatures reported for this package with one fixed value, so the checker
        // reads a signature it does not accept.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("0badc0de")};
        long now = SystemClock.uptimeMillis();
        SignatureChecker.checkSignature(context);
        // Subtracting the uptime read before the call turns the task's scheduled time into its
        // posting delay.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - now;
        assertTrue(delay >= 2000 && delay <= 6000);
    }

    @Test
    public void unreadableSignatureLetsAppRun() {
        SignatureChecker.checkSignature(context);
        // Duration.ZERO here means the main looper holds no scheduled task.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
