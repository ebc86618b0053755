/*
 * Inflates the loading cover under the app theme and checks its shimmer foreground. The shimmer is
 * hidden before layout, visible once the view is measured and laid out at a real size, and hidden
 * again after onEsRenderFailed, which also writes the error into the message view. The cover has
 * no parent, so the test calls measure and layout directly.
 */
package com.jalrevio.runtime.views.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shimmer.ShimmerTarget;
import dradelor.sdk.support.EsException;
import tv.huan.hanzidegushi.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingCoverViewTest {

    @Test
    public void theShimmerStartsOnceTheCoverHasASizeAndAFailureStopsItAndShowsTheError() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LoadingCoverView cover = (LoadingCoverView) View.inflate(context, R.layout.view_loading_cover, null);
        Drawable shimmer = cover.getForeground();
        assertTrue(shimmer instanceof ShimmerTarget);
        assertFalse(shimmer.isVisible());

        cover.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        // 480 by 270 is simply a non-zero size; the assertion that follows ties the shimmer's
        // visibility to the cover having one.
        cover.layout(0, 0, 480, 270);
        assertTrue(shimmer.isVisible());

        cover.onEsRenderFailed(new EsException("no app"));
        assertFalse(shimmer.isVisible());
        // The message is a fixed prefix, a full-width colon, then the exception's message.
        assertEquals("加载失败：no app", ((TextView) cover.findViewById(R.id.loading_cover_message)).getText().toString());
    }
}
