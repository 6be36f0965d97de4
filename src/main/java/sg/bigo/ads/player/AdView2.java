package sg.bigo.ads.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import sg.bigo.ads.listener.StateListener;

/**
 * A video ad's view. Its player tells the view's PlayerStateListener whenever playback changes,
 * and the listener sets the view's state from it.
 */
public class AdView2 extends FrameLayout {
    private static final String TAG = "AdView2";

    public Player player;
    public final AdSession adSession;
    private final StateListener stateListener = new PlayerStateListener(this);
    private int state;

    public AdView2(Context context, Object content) {
        super(context);
        adSession = new AdSession(content);
    }

    /** Attaches a player (or none) and takes the state from it. */
    public void setPlayer(Player player) {
        this.player = player;
        if (player != null) {
            player.listener = stateListener;
        }
        stateListener.onStateChanged();
    }

    public boolean isPrepared() {
        return player != null && player.prepared;
    }

    public boolean isCompleted() {
        return player != null && player.completed;
    }

    public int getState() {
        return state;
    }

    public void changeState(int state) {
        this.state = state;
        Log.d(TAG, "state " + state);
    }

    /** Sets the state and reports where it came from. */
    public void reportState(int state, int source) {
        this.state = state;
        Log.d(TAG, "reported state " + state + " from " + source);
    }

    /** The ad this view plays. */
    public static final class AdSession {
        private final Object content;

        AdSession(Object content) {
            this.content = content;
        }

        public Object getContent() {
            return content;
        }
    }

    /** Playback of the ad's video: prepared, then playing until it completes. */
    public static final class Player {
        private StateListener listener;
        private boolean prepared;
        private boolean completed;

        public void prepare() {
            prepared = true;
            changed();
        }

        public void play() {
            completed = false;
            changed();
        }

        public void complete() {
            completed = true;
            changed();
        }

        private void changed() {
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }
}
