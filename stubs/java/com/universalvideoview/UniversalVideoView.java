// Stand-in for the UniversalVideoView library (not served): Android's VideoView with Android's
// MediaController; reports start, pause and buffering to the callback (it has no fullscreen mode,
// so onScaleChange is never called).
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    private VideoViewCallback callback;
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    callback.onBufferingStart(mp);
                else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    callback.onBufferingEnd(mp);
                return false;
            }
        });
    }

    /**
     * The given controller is ignored and a new Android MediaController is attached instead,
     * unlike UniversalVideoView, which drives the UniversalMediaController it is passed.
     */
    public void setMediaController(UniversalMediaController controller) {
        setMediaController(new MediaController(getContext()));
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (callback != null)
            callback.onStart(mediaPlayer);
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null)
            callback.onPause(mediaPlayer);
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);
        void onPause(MediaPlayer mediaPlayer);
        void onStart(MediaPlayer mediaPlayer);
        void onBufferingStart(MediaPlayer mediaPlayer);
        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
