/*
 * Routes a dialog button press to a static handler on one of three activities, chosen by the index
 * given at construction, so one listener class serves several dialogs.
 */
package dravero.osc.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only index 0 and the default forward which button was pressed; the cast throws
        // ClassCastException if the stored activity is not the type its index expects.
        switch (index) {
            case 0:
                LoginActivity.onDialogClick((LoginActivity) activity, dialog, which);
                break;
            case 1:
                MainActivity.onExpiredDialogOk((MainActivity) activity, dialog);
                break;
            default:
                SettingActivity.onDialogClick((SettingActivity) activity, dialog, which);
                break;
        }
    }
}
