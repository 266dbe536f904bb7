/*
 * Opens a URL with an ACTION_VIEW intent aimed at the Chrome package. If no activity in that
 * package can take it, it logs the failure and resends the same intent with no package, so any app
 * that handles the link may open it.
 */
package co.telmera.panel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

class ChromeOpenService(private val context: Context) {
    companion object {
        private const val TAG = "ChromeOpenService"
    }

    fun openLink(link: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(link)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.setPackage("com.android.chrome")
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG,"Failed to open chrome", e)
            intent.setPackage(null)
            context.startActivity(intent)
        }
    }
}
