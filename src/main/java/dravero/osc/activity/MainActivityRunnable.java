/*
 * Wraps one of five static MainActivity tasks as a Runnable, chosen by the index fixed at
 * construction, so each task can be handed to anything that takes a Runnable.
 */
package dravero.osc.activity;

public final class MainActivityRunnable implements Runnable {
    public final int index;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Indexes 0 to 3 map one to one; 4 and any other value run onQueryIpTick.
        switch (index) {
            case 0:
                MainActivity.closeVpnTask(activity);
                break;
            case 1:
                MainActivity.onSwitchDone(activity);
                break;
            case 2:
                MainActivity.closeVpnForSwitch(activity);
                break;
            case 3:
                MainActivity.onReconnectStart(activity);
                break;
            default:
                MainActivity.onQueryIpTick(activity);
                break;
        }
    }
}
