/*
 * Robolectric checks of app start-up. The splash hands off to MainActivity on a timer and raises
 * the launch count. MainActivity builds its three titled tabs and switches pages. The drawer's
 * about rows lead to the version text, the share chooser and the store page. Each test builds its
 * own activity and reads the results from Robolectric shadows.
 */
package androidapps.angel.petmedicationreminder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.LaunchCounter
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Idles the main looper 1900 ms and then 100 ms more, so the hand-off must happen after 1900
     * ms and by 2000 ms, and the splash must then be finishing.
     */
    private fun splashOpensMainAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashCountsTheLaunchAndOpensMainActivity() {
        val context = RuntimeEnvironment.getApplication()
        splashOpensMainAfterTwoSeconds()
        // One splash launch from an empty preference store must leave the count at 1.
        assertEquals(1, LaunchCounter.getCount(context))
        // A launch that qualifies for an ad (the 30th) still goes on, since the ad never loads.
        repeat(28) { LaunchCounter.update(context, 2) }
        // 1 + 28 direct updates + this launch gives 30.
        splashOpensMainAfterTwoSeconds()
        assertEquals(30, LaunchCounter.getCount(context))
    }

    @Test
    fun mainActivityShowsThreeTabsAndNavigates() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // The titles come from the adapter's getPageTitle through setupWithViewPager, in page
        // order.
        assertEquals(listOf("Alarms", "Prescription", "List"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(0, pager.currentItem)
        main.navigateTo(1)
        assertEquals(1, pager.currentItem)
        // The two-argument overload also shows a short toast, which is read back with ShadowToast.
        main.navigateTo(2, "Update Saved")
        assertEquals(2, pager.currentItem)
        assertEquals("Update Saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun drawerShowsVersionHidesHelpAndStartsShareAndRate() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val version = main.findViewById<ViewGroup>(R.id.drawer_group_about_row_1)
        assertEquals("1.0", version.findViewById<TextView>(R.id.row_text_secondary).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.drawer_group_about_row_2).visibility)

        // A click on the version row must start nothing, like the else branch of onNavAction.
        version.performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        // Share wraps ACTION_SEND in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        main.findViewById<View>(R.id.drawer_group_about_row_3).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(main.packageName))

        main.findViewById<View>(R.id.drawer_group_about_row_4).performClick()
        val rate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=${main.packageName}", rate.dataString)
    }
}
