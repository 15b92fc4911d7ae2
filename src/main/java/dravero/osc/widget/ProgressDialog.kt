/*
 * Keeps at most one dialog in a singleton. show dismisses any earlier dialog first, so repeated
 * calls replace a dialog rather than stacking new ones.
 */
package dravero.osc.widget

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import dravero.osc.R

/** One modal progress dialog with a text, shown over an activity until hideDialog */
object ProgressDialog {
    private var dialog: Dialog? = null

    @JvmStatic
    fun show(activity: Activity, text: String) {
        hideDialog(activity)
        dialog = Dialog(activity, R.style.progress_dialog_style).apply {
            setContentView(R.layout.common_layout_progress_dialog)
            findViewById<TextView>(R.id.tv_content).text = text
            // Back and outside touches cannot close it; it stays until hideDialog.
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun hideDialog(activity: Activity) {
        dialog?.dismiss()
        dialog = null
    }
}
