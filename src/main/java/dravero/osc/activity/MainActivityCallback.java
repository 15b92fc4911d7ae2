package dravero.osc.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import dravero.osc.utils.RxTimer;

/**
 * One class serves as both timer action and activity-result callback. Each instance should be used
 * through the interface its index is meant for.
 */
public final class MainActivityCallback implements RxTimer.RxAction, ActivityResultCallback {
    public final int index;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void action(long tick) {
        // Index 2 has no timer case here, so a tick on it would fall through to enableQhIpButton.
        switch (index) {
            case 0:
                MainActivity.onAutoQhTick(activity, tick);
                break;
            case 1:
                MainActivity.onReconnectTick(activity, tick);
                break;
            case 3:
                MainActivity.enableConnectButton(activity, tick);
                break;
            default:
                MainActivity.enableQhIpButton(activity, tick);
                break;
        }
    }

    @Override
    public final void onActivityResult(Object param) {
        // Only index 2 goes to onPreparationResult; every other index is treated as a server-list
        // result.
        switch (index) {
            case 2:
                MainActivity.onPreparationResult(activity, (ActivityResult) param);
                break;
            default:
                MainActivity.onServerSelected(activity, (ActivityResult) param);
                break;
        }
    }
}
