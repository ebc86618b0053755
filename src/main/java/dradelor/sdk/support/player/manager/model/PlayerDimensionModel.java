/*
 * Stores a windowed (default) size, a full size and a full-screen flag, all fixed once built. The
 * Builder reads the full size from the context's display metrics and offers no way to change it.
 * The default size starts equal to the full size, and only the default width, height and the flag
 * can be set.
 */
package dradelor.sdk.support.player.manager.model;

import android.content.Context;
import android.util.DisplayMetrics;

import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * Player sizes. Unset sizes default to the screen size of the context.
 */
public class PlayerDimensionModel implements IPlayerDimension {
    private final int defaultPlayerWidth;
    private final int defaultPlayerHeight;
    private final int fullPlayerWidth;
    private final int fullPlayerHeight;
    private final boolean fullScreen;

    public PlayerDimensionModel(Builder builder) {
        this.defaultPlayerWidth = builder.defaultPlayerWidth;
        this.defaultPlayerHeight = builder.defaultPlayerHeight;
        this.fullPlayerWidth = builder.fullPlayerWidth;
        this.fullPlayerHeight = builder.fullPlayerHeight;
        this.fullScreen = builder.fullScreen;
    }

    @Override
    public int getDefaultPlayerWidth() {
        return defaultPlayerWidth;
    }

    @Override
    public int getDefaultPlayerHeight() {
        return defaultPlayerHeight;
    }

    @Override
    public int getFullPlayerWidth() {
        return fullPlayerWidth;
    }

    @Override
    public int getFullPlayerHeight() {
        return fullPlayerHeight;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public String toString() {
        return "PlayerDimensionModel{" +
                "default=" + defaultPlayerWidth + "x" + defaultPlayerHeight +
                ", full=" + fullPlayerWidth + "x" + fullPlayerHeight +
                ", fullScreen=" + fullScreen +
                '}';
    }

    public static class Builder {
        private int defaultPlayerWidth;
        private int defaultPlayerHeight;
        private final int fullPlayerWidth;
        private final int fullPlayerHeight;
        private boolean fullScreen;

        /**
         * Example: on a 1920x1080 pixel display with no setters called, build() yields
         * default=1920x1080, full=1920x1080 and fullScreen=false, which is what toString prints.
         */
        public Builder(Context context) {
            // A null context throws NullPointerException here before its resources are read.
            DisplayMetrics metrics = Preconditions.checkNotNull(context).getResources().getDisplayMetrics();
            fullPlayerWidth = metrics.widthPixels;
            fullPlayerHeight = metrics.heightPixels;
            defaultPlayerWidth = fullPlayerWidth;
            defaultPlayerHeight = fullPlayerHeight;
        }

        /**
         * No range check is made: zero or negative values are stored as given, and setting only
         * the width leaves the height at the screen height.
         */
        public Builder setDefaultPlayerWidth(int defaultPlayerWidth) {
            this.defaultPlayerWidth = defaultPlayerWidth;
            return this;
        }

        public Builder setDefaultPlayerHeight(int defaultPlayerHeight) {
            this.defaultPlayerHeight = defaultPlayerHeight;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public PlayerDimensionModel build() {
            return new PlayerDimensionModel(this);
        }
    }
}
