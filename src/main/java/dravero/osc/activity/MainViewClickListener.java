/*
 * Maps taps on MainActivity views to nine static MainActivity actions, one per index from 0 to 7
 * plus a default, without reading the clicked view.
 */
package dravero.osc.activity;

import android.view.View;

/**
 * Shared click listener for MainActivity views; the index fixed at construction chooses the
 * action.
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
        // Because the View argument is ignored, the action depends only on the index, whichever
        // view holds the listener; index 8 and any value outside 0 to 7 run refreshIp.
        switch (index) {
            case 0:
                MainActivity.onCancelReconnectClick(activity);
                break;
            case 1:
                MainActivity.onConnectClick(activity);
                break;
            case 2:
                MainActivity.onDisconnectClick(activity);
                break;
            case 3:
                MainActivity.openServerList(activity);
                break;
            case 4:
                MainActivity.openWebsite(activity);
                break;
            case 5:
                MainActivity.openServiceChat(activity);
                break;
            case 6:
                MainActivity.onQhIpClick(activity);
                break;
            case 7:
                MainActivity.openSettings(activity);
                break;
            default:
                MainActivity.refreshIp(activity);
                break;
        }
    }
}
