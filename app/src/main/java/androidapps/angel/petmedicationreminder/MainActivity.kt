package androidapps.angel.petmedicationreminder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidapps.angel.nav.AboutSection
import androidapps.angel.nav.NavAction
import androidapps.angel.petmedicationreminder.ui.services.NotificationService
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import unnamed.AddEditFragment
import unnamed.AlarmViewFragment
import unnamed.PrescriptionViewFragment
import unnamed.PrescriptionViewModel

/**
 * Three tabs (alarms, editor, prescription list) over one activity-scoped view model, and a drawer
 * with the about rows.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var viewModel: PrescriptionViewModel
    private lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragments ask ViewModelProviders.of(activity) without a factory, so the view model
        // is created here first, before super.onCreate restores any fragment.
        viewModel = ViewModelProviders.of(this, PrescriptionViewModel.ViewModelFactory(this)).get(PrescriptionViewModel::class.java)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewPager = findViewById(R.id.view_pager)
        // All three pages stay alive, since each observes the shared view model.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 3

            override fun getItem(position: Int): Fragment = when (position) {
                0 -> AlarmViewFragment.createInstance()
                1 -> AddEditFragment.createInstance()
                else -> PrescriptionViewFragment.createInstance()
            }

            override fun getPageTitle(position: Int) = arrayOf("Alarms", "Prescription", "List")[position]
        }
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)

        AboutSection().populate(this, findViewById(R.id.drawer), ::onNavAction)

        // Opened from the alarm notification: stop it and show what is due on the alarms tab.
        val alarmId = intent.getIntExtra("NOTI_REQ_CODE", 0)
        if (alarmId > 0) {
            NotificationService.stop(this)
            navigateTo(0)
            viewModel.selectAlarm(alarmId)
        }
    }

    fun navigateTo(index: Int) {
        viewPager.currentItem = index
    }

    fun navigateTo(index: Int, message: String) {
        navigateTo(index)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun onNavAction(action: NavAction) {
        when (action) {
            NavAction.Share -> {
                val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    .putExtra(Intent.EXTRA_TEXT, "${getString(R.string.app_name)} https://play.google.com/store/apps/details?id=$packageName")
                startActivity(Intent.createChooser(share, getString(R.string.action_share)))
            }
            NavAction.GiveRatings -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            else -> {}
        }
    }
}
