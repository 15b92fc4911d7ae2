/*
 * Acts both as a timer tick action and as an activity-result callback for MainActivity, forwarding
 * each to a static MainActivity method picked by the index fixed at construction. The same index
 * means different things in the two roles, so the creator must pick it for the role the instance
 * will fill.
 */
package dravero.osc.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import dravero.osc.utils.RxTimer;

public final class MainActivityCallback implements RxTimer.RxAction, ActivityResultCallback<ActivityResult> {
    public final int index;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void action(long tick) {
        // The tick count is dropped. Index 2 has no case here, so as a timer action it falls to
        // the default and runs enableQhIpButton, as does any index above 3.
        switch (index) {
            case 0:
                MainActivity.onAutoQhTick(activity);
                break;
            case 1:
                MainActivity.onReconnectTick(activity);
                break;
            case 3:
                MainActivity.enableConnectButton(activity);
                break;
            default:
                MainActivity.enableQhIpButton(activity);
                break;
        }
    }

    @Override
    public final void onActivityResult(ActivityResult param) {
        // Only index 2 goes to handlePreparationResult; every other index is treated as a server-list
        // result.
        switch (index) {
            case 2:
                MainActivity.handlePreparationResult(activity, param);
                break;
            default:
                MainActivity.onServerSelected(activity, param);
                break;
        }
    }
}
