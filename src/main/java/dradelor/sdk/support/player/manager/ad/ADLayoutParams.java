package dradelor.sdk.support.player.manager.ad;

import android.widget.FrameLayout;

/**
 * Where an ad's player and UI layers sit inside the player root view.
 */
public class ADLayoutParams extends FrameLayout.LayoutParams {

    public ADLayoutParams(int width, int height) {
        super(width, height);
    }
}
