package com.jalrevio.runtime.views.cover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.shimmer.ShimmerTarget;
import dradelor.sdk.support.EsException;
import tv.huan.hanzidegushi.R;

/**
 * The cover shown while the engine renders an app: a shimmer sweeps over it while loading; a
 * render failure stops it and shows the error.
 */
public class LoadingCoverView extends FrameLayout {

    private TextView messageView;
    private ShimmerTarget shimmer;
    private boolean loading = true;

    public LoadingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.loading_cover_message);
        shimmer = new ShimmerTarget.ShimmerBuilderFactory().createBuilder().build(this);
        setForeground((Drawable) shimmer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sweep is sized from the measured cover, so it starts once the cover has a size.
        if (loading && w > 0 && h > 0) {
            shimmer.start(null);
        }
    }

    public void onEsRenderSuccess() {
        stopLoading();
    }

    public void onEsRenderFailed(EsException e) {
        stopLoading();
        messageView.setText(getContext().getString(R.string.loading_cover_failed, e.getMessage()));
        messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.loading_cover_error));
    }

    private void stopLoading() {
        loading = false;
        shimmer.setVisible(false);
    }
}
