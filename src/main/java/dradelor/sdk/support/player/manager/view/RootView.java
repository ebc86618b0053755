/*
 * Black container that lets its children draw outside its bounds and padding, and does not take
 * focus or clicks itself.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

public class RootView extends PlayerBaseFrameLayout {

    public RootView(Context context) {
        super(context);
        initView();
    }

    /**
     * Chains to the four-argument constructor, so this path also needs API 21 or later; only the
     * one-argument constructor avoids it.
     */
    public RootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.BLACK);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
    }
}
