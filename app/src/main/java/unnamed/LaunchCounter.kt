package unnamed

import android.content.Context

/**
 * Counts the app's launches in SharedPreferences, with the version code of the latest one.
 */
class LaunchCounter {
    companion object {
        private fun prefs(context: Context) = context.getSharedPreferences("launch_counter", Context.MODE_PRIVATE)

        fun getCount(context: Context): Int = prefs(context).getInt("count", 0)

        fun update(context: Context, versionCode: Int) {
            prefs(context).edit().putInt("count", getCount(context) + 1).putInt("version", versionCode).apply()
        }
    }
}
