package androidapps.angel.petmedicationreminder

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper until [done] holds, so that work the view model observes on the
 * main thread arrives; fails after 10 s.
 */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting on the main looper" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs the main looper for [ms] of wall time, letting worker threads post their results. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    idleUntil { System.currentTimeMillis() >= end }
}
