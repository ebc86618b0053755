/*
 * Player root container that stacks two full-size PlayerBaseView layers: a black video layer added
 * first and a UI layer added after it. Because the UI layer is added later, it draws over the
 * video. Callers place content through getPlayerParentView and getPlayerUIParentView, clear each
 * layer with the remove methods, and hide or show the whole stack with show.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.log.PLog;

public class PlayerRootView extends PlayerBaseFrameLayout {

    private PlayerBaseView playerParentView;
    private PlayerBaseView playerUIParentView;

    public PlayerRootView(Context context) {
        super(context);
        initViews();
    }

    /**
     * This constructor and the three-argument one chain to the four-argument constructor, so they
     * also need API 21 at runtime; only the one-argument constructor avoids it.
     */
    public PlayerRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Child order matters: the video layer is index 0 and the UI layer is index 1, so the UI layer
     * is drawn above the video.
     */
    private void initViews() {
        playerParentView = new PlayerBaseView(getContext());
        // 设置背景色黑色
        playerParentView.setBackgroundColor(Color.BLACK);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerParentView.setLayoutParams(layoutParam);
        addView(playerParentView);

        playerUIParentView = new PlayerBaseView(getContext());
        LayoutParams playerUIParamsParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerUIParentView.setLayoutParams(playerUIParamsParam);
        addView(playerUIParentView);
    }

    public ViewGroup getPlayerParentView() {
        return playerParentView;
    }

    public ViewGroup getPlayerUIParentView() {
        return playerUIParentView;
    }

    /**
     * 移除播放器UIView
     */
    public void removePlayerUIView() {
        // Removes only the UI layer's children; the layer stays attached and keeps its visibility.
        playerUIParentView.removeAllViews();
    }

    /**
     * 移除播放器Video
     */
    public void removePlayerView() {
        // Removes only the video layer's children; the black layer stays in place.
        playerParentView.removeAllViews();
    }

    /**
     * 显示/隐藏播放器View布局
     */
    public void show(boolean show) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e("PlayerManager", this + "#----show--->>>>>" + show);
        }
        // Only the first child of the video layer gets its own visibility set; any other children
        // follow the visibility of their parent layer.
        View playerView = playerParentView.getChildAt(0);
        if (show) {
            playerParentView.setVisibility(VISIBLE);
            playerUIParentView.setVisibility(VISIBLE);
            // The root, both layers and that first child all change together, so show(true) after
            // show(false) restores every level that the hide changed.
            setVisibility(VISIBLE);
            if (playerView != null) {
                playerView.setVisibility(VISIBLE);
            }
        } else {
            playerParentView.setVisibility(GONE);
            playerUIParentView.setVisibility(GONE);
            setVisibility(GONE);
            if (playerView != null) {
                playerView.setVisibility(GONE);
            }
        }
    }
}
