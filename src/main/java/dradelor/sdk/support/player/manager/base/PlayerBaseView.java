/*
 * Wraps one player inside the engine's base view: setPlayer swaps the player and moves its view in
 * as the only child, filling this view.
 */
package dradelor.sdk.support.player.manager.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.player.IPlayer;

/**
 * The view a player component gives the engine: it holds the component's player and shows the
 * player's view.
 */
public class PlayerBaseView extends dradelor.sdk.support.player.manager.view.PlayerBaseView {

    private IPlayer player;

    public PlayerBaseView(Context context) {
        super(context);
    }

    public IPlayer getPlayer() {
        return player;
    }

    public void setPlayer(IPlayer player) {
        // All children are dropped first, so the previous player's view goes even when the new
        // player is null or has no view.
        removeAllViews();
        this.player = player;
        View playerView = player == null ? null : player.getPlayerView();
        if (playerView != null) {
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
