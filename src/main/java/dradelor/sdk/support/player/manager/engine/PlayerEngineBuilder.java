/*
 * Holds the inputs an engine constructor receives: a fixed context plus an optional definition,
 * background colour, transparency flag and parent view. Setters return the builder for chaining,
 * and PlayerEngineFactory passes the same instance to the engine it creates by reflection.
 */
package dradelor.sdk.support.player.manager.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.definition.Definition;

public class PlayerEngineBuilder {
    /**
     * The context is final and has no setter, so it is fixed at construction.
     */
    private final Context context;
    private Definition currentDefinition;
    /**
     * Defaults to an opaque black background; definition and parent view stay null until set.
     */
    private boolean playerBackgroundTransparent = false;
    private int playerBackgroundColor = Color.BLACK;
    private ViewGroup playerParentView;

    public PlayerEngineBuilder(Context context){
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Definition getCurrentDefinition() {
        return currentDefinition;
    }

    public int getPlayerBackgroundColor() {
        return playerBackgroundColor;
    }

    public ViewGroup getPlayerParentView() {
        return playerParentView;
    }

    public boolean isPlayerBackgroundTransparent() {
        return playerBackgroundTransparent;
    }

    public PlayerEngineBuilder setCurrentDefinition(Definition currentDefinition) {
        this.currentDefinition = currentDefinition;
        return this;
    }

    public PlayerEngineBuilder setPlayerBackgroundColor(int playerBackgroundColor) {
        this.playerBackgroundColor = playerBackgroundColor;
        return this;
    }

    public PlayerEngineBuilder setPlayerBackgroundTransparent(boolean playerBackgroundTransparent) {
        this.playerBackgroundTransparent = playerBackgroundTransparent;
        return this;
    }

    public PlayerEngineBuilder setPlayerParentView(ViewGroup playerParentView) {
        this.playerParentView = playerParentView;
        return this;
    }
}
