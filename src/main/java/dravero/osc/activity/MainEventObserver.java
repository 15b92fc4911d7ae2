/*
 * Forwards events from a lifecycle Observer to MainActivity's static handlers, with the index
 * fixed at construction naming both the handler and the event type the instance expects to
 * receive.
 */
package dravero.osc.activity;

import androidx.lifecycle.Observer;

import dravero.osc.event.AutoHuanxianEvent;
import dravero.osc.event.AutoReconnectEvent;
import dravero.osc.event.ConnectStatusEvent;
import dravero.osc.event.DisconnectEvent;
import dravero.osc.event.LogoutEvent;

public final class MainEventObserver<T> implements Observer<T> {
    public final int index;
    public final MainActivity activity;

    public MainEventObserver(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onChanged(T event) {
        // The generic type is not checked, so each instance must be registered on a source of the
        // type its index expects, or the cast throws ClassCastException. Index 4 and any higher
        // value expect ConnectStatusEvent.
        switch (index) {
            case 0:
                MainActivity.handleDisconnect(activity, (DisconnectEvent) event);
                break;
            case 1:
                MainActivity.handleLogout(activity, (LogoutEvent) event);
                break;
            case 2:
                MainActivity.handleAutoReconnectEvent(activity, (AutoReconnectEvent) event);
                break;
            case 3:
                MainActivity.handleAutoHuanxianEvent(activity, (AutoHuanxianEvent) event);
                break;
            default:
                MainActivity.handleConnectStatus(activity, (ConnectStatusEvent) event);
                break;
        }
    }
}
