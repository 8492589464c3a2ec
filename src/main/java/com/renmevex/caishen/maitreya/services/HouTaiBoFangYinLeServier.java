/*
 * Plays three bundled MP3 assets in the background. onCreate opens and starts the first track,
 * each start request resumes playback, and onDestroy stops and releases the player. The completion
 * listener steps the shared index current through musicId and wraps back to 0. A phone-state
 * receiver pauses playback while a call rings or is active and starts it again when the line goes
 * idle.
 */
package com.renmevex.caishen.maitreya.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.io.IOException;

/**
 * 类 名 HouTaiBoFangYinLeServier
 * 描 述 处理后台播放音乐
 */
public class HouTaiBoFangYinLeServier extends Service {

    /**
     * Null after musicStop; musicStart then rebuilds it through initMusic.
     */
    public MediaPlayer mMediaPlayer;
    private AssetManager am;
    /**
     * Index into musicId of the loaded track, kept within 0 to 2.
     */
    private int current = 0;

    private static final String[] musicId = {"qjfsf.mp3", "dbz.mp3", "tstxwrf.mp3"};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        am = getAssets();
        initMusic();
        mInComingCallsListener = new InComingCallsListener();
        registerReceiver(mInComingCallsListener,new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * onStart is still called for each startService through the default onStartCommand, so every
     * start request resumes playback.
     */
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        musicStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicStop();
        unregisterReceiver(mInComingCallsListener);
    }

    private void initMusic() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        andPlay(musicId[current]);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                current++;
                // Wraps after the third entry: current 2 becomes 3 and is reset to 0, giving the
                // order 0, 1, 2, 0.
                if (current >= 3) {
                    current = 0;
                }
                andPlay(musicId[current]);
            }
        });
    }

    private void andPlay (String music) {
        try {
            AssetFileDescriptor fd = am.openFd(music);
            // reset returns the player to idle so a new data source can be set even when a track
            // is already loaded.
            mMediaPlayer.reset();
            // Offset and length pick this asset's bytes inside the packaged file; the descriptor
            // can be closed right after setDataSource because the player holds its own reference.
            mMediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
            fd.close();
            // prepare blocks until the track can play; an IOException anywhere above is only
            // logged and leaves no track started.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void musicPause() {
        // The null check makes pause a no-op after musicStop.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void musicStart() {
        if (mMediaPlayer == null) {
            // initMusic already starts the current track, so the isPlaying check below then skips
            // a second start.
            initMusic();
        }
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void musicStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // release frees the native player; the null assignment tells musicStart it must build
            // a new one.
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    private InComingCallsListener mInComingCallsListener;

    private final class InComingCallsListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_STATE is RINGING, OFFHOOK or IDLE: ringing and an active call both pause, idle
            // resumes.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }
        }
    }

}
