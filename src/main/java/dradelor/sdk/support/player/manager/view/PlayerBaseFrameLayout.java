/*
 * FrameLayout base for the player views that passes all four constructors and the measure, layout,
 * focus and layout-request hooks straight to FrameLayout. Each override first calls
 * PLog.isLoggable(Log.DEBUG) and then delegates unchanged, so measuring, layout and focus behave
 * exactly as in FrameLayout. PlayerBaseView, PlayerRootView, RootView and UIRootView extend it.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.log.PLog;

public class PlayerBaseFrameLayout extends FrameLayout {

    public PlayerBaseFrameLayout(Context context) {
        super(context);
    }

    public PlayerBaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout has had this four-argument constructor only since API 21 (Lollipop), so this
     * overload must only run on Lollipop or later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        PLog.isLoggable(Log.DEBUG);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PLog.isLoggable(Log.DEBUG);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        PLog.isLoggable(Log.DEBUG);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestLayout() {
        PLog.isLoggable(Log.DEBUG);
        super.requestLayout();
    }
}
