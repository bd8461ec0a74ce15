package com.android.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the app's video player library, which is not served here. It plays through
 * Android's own MediaPlayer on a SurfaceView: looped and muted as asked, started once prepared.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    public final MediaPlayer player = new MediaPlayer();
    public int zoomModel;
    public boolean released;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!released) {
                    mp.start();
                }
            }
        });
    }

    public void setZoomModel(int zoomModel) {
        this.zoomModel = zoomModel;
    }

    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    public void setSoundMute(boolean mute) {
        float volume = mute ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    public void setDataSource(String path) {
        try {
            player.setDataSource(getContext(), Uri.parse(path));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public void setDataSource(AssetFileDescriptor descriptor) {
        try {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public void startPlayback() {
        player.prepareAsync();
    }

    public void release() {
        released = true;
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!released) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
