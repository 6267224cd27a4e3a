package com.norvalia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvalia.BeansLib.CommonSettingGeSe;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test help: the app's settings as the login screen makes them, and waiting for a server reply. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** What LoginActivity sets before any call. */
    public static void appSettings() {
        CommonSettingGeSe.setDatabaseVersion(24);
        CommonSettingGeSe.setDatabaseName("easyplus");
        CommonSettingGeSe.setAppName("Retail Services");
        CommonSettingGeSe.setURL("https://www.rechargeservice.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("1.56");
    }

    /** Runs the main looper until done holds, for at most 15 seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("no reply from the stand-in server");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
