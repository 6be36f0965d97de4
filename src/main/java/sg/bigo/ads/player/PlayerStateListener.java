/*
 * Turns state changes of an AdView2 into numeric state codes: a missing or unprepared player gives
 * changeState(8), and a prepared player gives reportState.
 */
package sg.bigo.ads.player;

import android.graphics.Rect;

import sg.bigo.ads.listener.StateListener;
import sg.bigo.ads.model.AdModel;

/**
 * 播放相关状态监听.
 */
public final class PlayerStateListener implements StateListener {

    @androidx.annotation.NonNull
    public final AdView2 owner;

    public PlayerStateListener(@androidx.annotation.NonNull AdView2 adView2) {
        this.owner = adView2;
    }

    @Override
    public final void onStateChanged() {
        // Checked first so that later calls never use a null player.
        if (this.owner.player == null) {
            this.owner.changeState(8);
            return;
        }

        if (this.owner.isPrepared()) {
            // A completed ad reports 4 when renderType is 1, otherwise 5; an unfinished ad reports
            // 2.
            this.owner.reportState(this.owner.isCompleted() ? ((1 == ((AdModel) this.owner.adSession.getContent()).renderType) ? 4 : 5) : 2, 2);
        } else {
            this.owner.changeState(8);
        }
    }

    /**
     * Bounds changes are ignored.
     */
    @Override
    public final void onBoundsChanged(@androidx.annotation.NonNull Rect rect) {
    }
}
