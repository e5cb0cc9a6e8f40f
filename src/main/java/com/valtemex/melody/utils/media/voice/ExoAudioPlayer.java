package com.valtemex.melody.utils.media.voice;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * One audio url at a time on ExoPlayer. setData prepares the url (optionally with a state listener, which replaces
 * the previous one); play()/pause()/stop() drive it; every time playback stops playing (pause, stop, end, error but
 * not a rebuffer) the ExoListener's onPause() is called. Callbacks arrive on the main thread.
 */
public class ExoAudioPlayer {

    private final SimpleExoPlayer player;
    private ExoListener exoListener;
    private Player.EventListener dataListener;

    public ExoAudioPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context.getApplicationContext()).setLooper(Looper.getMainLooper()).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (!isPlaying && player.getPlaybackState() != Player.STATE_BUFFERING && exoListener != null) {
                    exoListener.onPause();
                }
            }
        });
    }

    public void setExoListener(ExoListener listener) {
        exoListener = listener;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setData(String url) {
        setData(url, null);
    }

    public void setData(String url, Player.EventListener listener) {
        if (dataListener != null) {
            player.removeListener(dataListener);
        }
        dataListener = listener;
        if (listener != null) {
            player.addListener(listener);
        }
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void stop() {
        player.stop();
    }

    public void destroy() {
        player.release();
    }
}
