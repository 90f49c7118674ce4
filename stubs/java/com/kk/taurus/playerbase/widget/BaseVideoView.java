// Stand-in for PlayerBase's BaseVideoView (com.kk.taurus.playerbase): a FrameLayout with a SurfaceView that plays a DataSource
// through android.media.MediaPlayer and reports prepared/complete to its OnPlayerEventListener.
// resume() plays: before the source is prepared it makes it play once prepared.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.record.PlayRecordManager;

public class BaseVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "BaseVideoView";
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private DataSource dataSource;
    private OnPlayerEventListener listener;
    private boolean prepared;
    private boolean playWhenReady;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnPlayerEventListener(OnPlayerEventListener l) { listener = l; }

    public void setDataSource(DataSource source) {
        release();
        dataSource = source;
        open();
    }

    private void open() {
        final String key = dataSource.getData();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            int record = PlayerConfig.isPlayRecordOpen() ? PlayRecordManager.getRecord(key) : 0;
            if (record > 0) p.seekTo(record);
            fire(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED);
            if (playWhenReady && player == p) p.start();
        });
        mp.setOnCompletionListener(p -> {
            PlayRecordManager.reset(key);
            fire(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE);
        });
        // Errors are only logged in this stub; PlayerBase reports them to an error event listener.
        mp.setOnErrorListener((p, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra + " for " + key);
            return true;
        });
        try {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) mp.setDisplay(holder);
            mp.setDataSource(key);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + key, e);
        }
    }

    private void fire(int event) {
        // Every event gets a null Bundle here; PlayerBase's prepared event carries one with the
        // video size.
        if (listener != null) listener.onPlayerEvent(event, null);
    }

    public void resume() {
        playWhenReady = true;
        if (player == null && dataSource != null) open();
        else if (prepared && !player.isPlaying()) player.start();
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            record();
            player.pause();
        }
    }

    /** Stops and frees the player; resume() opens the same source again. */
    private void stop() {
        playWhenReady = false;
        release();
    }

    private void record() {
        if (PlayerConfig.isPlayRecordOpen() && dataSource != null)
            PlayRecordManager.record(dataSource.getData(), player.getCurrentPosition());
    }

    private void release() {
        if (player == null) return;
        if (prepared) record();
        player.release();
        player = null;
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setDisplay(null);
    }
}
