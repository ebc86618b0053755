/*
 * Holds the Android Context and a replaceable IPlayerDimension used for player sizing. The Builder
 * checks the context with Preconditions.checkNotNull and, when no dimension was given, fills in a
 * PlayerDimensionModel built from the same context. Each size getter forwards to the current
 * dimension and falls back to 0, or false for full screen, when the dimension is null.
 */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;

import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.PlayerDimensionModel;
import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * DESC：Player UI Configuration
 */
public class PlayerUIConfiguration {
    private final Context           context;
    private       IPlayerDimension             playerDimension;

    /**
     * Calling this constructor directly, with a Builder whose build() was never run, skips the
     * default dimension and leaves playerDimension null, so every size getter then returns 0.
     */
    public PlayerUIConfiguration(Builder builder){
        this.context = builder.context;
        this.playerDimension = builder.playerDimension;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null dimension arises only after setPlayerViewSize(null) or the direct-constructor path;
     * the null check keeps these getters from dereferencing it.
     */
    public int getDefaultPlayerHeight(){
        if (playerDimension != null){
            return playerDimension.getDefaultPlayerHeight();
        }
        return 0;
    }


    public int getDefaultPlayerWidth(){
        if (playerDimension != null){
            return playerDimension.getDefaultPlayerWidth();
        }
        return 0;
    }

    public int getFullPlayerHeight(){
        if (playerDimension != null){
            return playerDimension.getFullPlayerHeight();
        }
        return 0;
    }

    public int getFullPlayerWidth(){
        if (playerDimension != null){
            return playerDimension.getFullPlayerWidth();
        }
        return 0;
    }

    public IPlayerDimension getPlayerViewSize() {
        return playerDimension;
    }

    public boolean isFullScreen(){
        if (playerDimension != null){
            return playerDimension.isFullScreen();
        }
        return false;
    }

    /**
     * Replaces the dimension in place, so later getter calls read the new object at once; passing
     * null switches them all to their 0/false fallbacks.
     */
    public void setPlayerViewSize(IPlayerDimension playerDimension) {
        this.playerDimension = playerDimension;
    }

    public static class Builder{
        private final Context           context;
        private       IPlayerDimension             playerDimension;

        public Builder(Context context) {
            this.context = Preconditions.checkNotNull(context);
        }

        public PlayerUIConfiguration build(){
            // The default dimension is built from the same context the builder was created with.
            if (playerDimension == null){
                playerDimension = new PlayerDimensionModel.Builder(context).build();
            }
            return new PlayerUIConfiguration(this);
        }

        public Builder setPlayerViewSize(IPlayerDimension playerDimension) {
            this.playerDimension = playerDimension;
            return this;
        }
    }
}
