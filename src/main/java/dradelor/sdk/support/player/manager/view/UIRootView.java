/*
 * Container that holds at most one player UI view at a time and stretches it to its own full size.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.ui.IPlayerUI;

public class UIRootView extends PlayerBaseFrameLayout {
    public UIRootView(Context context) {
        super(context);
        initView();
    }

    /**
     * Chains to the four-argument constructor, so this path needs API 21 or later.
     */
    public UIRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

    }

    /**
     * 添加播放器UI view
     *
     * @param playerUI
     */
    public void addPlayerUI(IPlayerUI playerUI) {
        // Clearing first makes each call replace the previous UI. Passing null, or a UI whose
        // getUIView returns null, leaves the container empty.
        removeAllViews();
        if (playerUI != null && playerUI.getUIView() != null) {
            addView(playerUI.getUIView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
