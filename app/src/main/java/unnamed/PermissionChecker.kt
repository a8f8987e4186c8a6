package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Read access to external storage, which the ring tone picker uses to list music files.
 */
class PermissionChecker {

    fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * The result comes back to the fragment's onRequestPermissionsResult with request code 101.
     */
    fun requestPermission(fragment: Fragment) {
        fragment.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 101)
    }
}
