/*
 * Player container view that looks up the system LayoutInflater once per instance at construction.
 * Subclasses and callers then get it through getLayoutInflater to inflate child layouts.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class PlayerBaseView extends PlayerBaseFrameLayout {

    /**
     * Bound to this class literal, so it stays "PlayerBaseView" even when a subclass reads it.
     */
    protected static final String simpleName = PlayerBaseView.class.getSimpleName();

    private LayoutInflater layoutInflater;

    public PlayerBaseView(Context context) {
        super(context);
        initLayoutInflater();
    }

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutInflater();
    }

    public PlayerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutInflater();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutInflater();
    }

    /**
     * Each constructor calls this after super, so the context is set and the field is assigned
     * before any caller can reach getLayoutInflater.
     */
    private void initLayoutInflater() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取 LayoutInflater
     *
     * @return LayoutInflater
     */
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }
}
