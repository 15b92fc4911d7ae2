package dravero.osc.activity;

import android.view.View;

/**
 * Shared click listener for MainActivity views; the index fixed at construction chooses the
 * action. The clicked view is passed on unchanged.
 */
public final class MainViewClickListener implements View.OnClickListener {
    public final int index;
    public final MainActivity activity;

    public MainViewClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View param) {
        // Indices 0 to 7 each have a handler; any other value, such as 8, falls to refreshIp.
        switch (index) {
            case 0:
                MainActivity.onCancelReconnectClick(activity, param);
                break;
            case 1:
                MainActivity.onConnectClick(activity, param);
                break;
            case 2:
                MainActivity.onDisconnectClick(activity, param);
                break;
            case 3:
                MainActivity.openServerList(activity, param);
                break;
            case 4:
                MainActivity.openWebsite(activity, param);
                break;
            case 5:
                MainActivity.openServiceChat(activity, param);
                break;
            case 6:
                MainActivity.onQhIpClick(activity, param);
                break;
            case 7:
                MainActivity.openSettings(activity, param);
                break;
            default:
                MainActivity.refreshIp(activity, param);
                break;
        }
    }
}
