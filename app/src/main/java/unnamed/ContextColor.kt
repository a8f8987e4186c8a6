package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * The colour [colorRes] as the context's theme resolves it.
 */
fun contextColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/**
 * A context on device-protected storage, or null before API 24, where there is none.
 */
fun getDeviceProtectedContext(context: Context): Context? = ContextCompat.createDeviceProtectedStorageContext(context)
