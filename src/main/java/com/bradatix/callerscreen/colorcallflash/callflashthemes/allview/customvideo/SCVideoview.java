/*
 * setVideoUri and surfaceCreated each raise a flag and call prepareWhenReady, so prepareAsync
 * starts on whichever of the two arrives second, in either order. The remaining methods pass
 * straight to the one MediaPlayer, whose own state rules apply: start belongs after the prepared
 * listener fires. release unhooks the surface callbacks before freeing the player.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allview.customvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video URI with a MediaPlayer on its own surface. The player prepares once both the
 * source is set and the surface exists.
 */
public class SCVideoview extends SurfaceView implements SurfaceHolder.Callback {
    private final MediaPlayer player = new MediaPlayer();
    private boolean sourceSet;
    private boolean surfaceReady;
    /**
     * Never reset, so prepareAsync runs at most once per view, even when the surface is destroyed
     * and created again.
     */
    private boolean preparing;

    public SCVideoview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoUri(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
        // Set only after setDataSource returns; if it throws IOException, no prepare is attempted.
        sourceSet = true;
        prepareWhenReady();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) throws IOException {
        player.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void release() {
        // A surface made after this must not reach the released player.
        getHolder().removeCallback(this);
        player.release();
    }

    private void prepareWhenReady() {
        if (sourceSet && surfaceReady && !preparing) {
            preparing = true;
            player.prepareAsync();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached before the prepare this call may trigger.
        player.setDisplay(holder);
        surfaceReady = true;
        prepareWhenReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a data source set while no surface exists waits for the next
        // surfaceCreated.
        surfaceReady = false;
    }
}
