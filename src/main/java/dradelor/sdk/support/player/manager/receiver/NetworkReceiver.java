/*
 * Turns network broadcasts into calls to onNetworkConnected or onNetworkDisconnected on the
 * PlayerManager it was built with. Two custom action strings map directly to one call each. The
 * system connectivity broadcast is resolved by asking ConnectivityManager for the active network.
 * Unrecognised actions are ignored.
 */
package dradelor.sdk.support.player.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dradelor.sdk.support.player.manager.manager.PlayerManager;

/**
 * Tells the player manager when the network comes and goes.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final PlayerManager playerManager;

    public NetworkReceiver(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may be null; each equals call is made on a constant, so a null action simply
        // matches nothing.
        String action = intent.getAction();
        if ("tv.huan.channelzero.conn.NETWORK_CONNECT".equals(action)) {
            playerManager.onNetworkConnected();
        } else if ("tv.huan.channelzero.conn.NETWORK_DISCONNECT".equals(action)) {
            playerManager.onNetworkDisconnected();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network, or one that is not connected, counts as disconnected, so the
            // manager hears a disconnect whenever no network is usable.
            if (info != null && info.isConnected()) {
                playerManager.onNetworkConnected();
            } else {
                playerManager.onNetworkDisconnected();
            }
        }
    }
}
