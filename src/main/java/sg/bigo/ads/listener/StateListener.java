package sg.bigo.ads.listener;

import android.graphics.Rect;

/**
 * Told when a view's playback state or its bounds change.
 */
public interface StateListener {
    void onStateChanged();

    void onBoundsChanged(Rect rect);
}
