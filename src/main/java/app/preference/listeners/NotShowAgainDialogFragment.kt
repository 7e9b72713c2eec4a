package app.preference.listeners

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment

import app.settings.NotificationDialogClickListener
import jp.gr.java_conf.soboku.batterymeter.R

/**
 * The warning about overlapping the status bar, with a "do not show again" box; OK stores the box
 * when ticked (NotificationDialogClickListener's default action).
 */
class NotShowAgainDialogFragment : DialogFragment() {
    lateinit var mDoNotShowAgain: CompoundButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDoNotShowAgain = CheckBox(requireContext()).apply { setText(R.string.do_not_show_again) }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.alert_overlap_title)
            .setMessage(R.string.alert_overlap_message)
            .setView(mDoNotShowAgain)
            .setPositiveButton(android.R.string.ok, NotificationDialogClickListener(this, 3))
            .create()
    }
}
