package com.britenex.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.example.common.CustomArrayList;
import com.example.common.bean.WhiteNoiseDataBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The white-noise mixer: every sound of the mix has its own looping MediaPlayer streaming its URL,
 * with its own volume. At most MAX_SOUNDS sounds are in the mix at once.
 */
public class AudioPlayerManage implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioPlayerManage";
    public static final int MAX_SOUNDS = 8;

    private static AudioPlayerManage instance;

    private final AudioManager audioManager;
    private final CustomArrayList<WhiteNoiseDataBean> whiteNoiseList = new CustomArrayList<>();
    private final Map<String, MediaPlayer> players = new HashMap<>();
    /** Players whose source is prepared; a player that is not yet prepared starts when it is. */
    private final Map<String, Boolean> prepared = new HashMap<>();
    private final Map<String, Float> volumes = new HashMap<>();
    private final MutableLiveData<Boolean> playState = new MutableLiveData<>(false);
    private boolean interrupted;

    private AudioPlayerManage(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioPlayerManage getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayerManage(context.getApplicationContext());
        }
        return instance;
    }

    /** The sounds of the mix, in the order they were added. */
    public CustomArrayList<WhiteNoiseDataBean> getWhiteNoiseList() {
        return whiteNoiseList;
    }

    /** True while the mix is playing. */
    public LiveData<Boolean> getPlayState() {
        return playState;
    }

    /** Starts the sound (adding it to the mix) or, when it is in the mix, stops and removes it. */
    public void togglePlay(WhiteNoiseDataBean bean) {
        if (isPlaying(bean.getAudioUrl())) {
            removeSound(bean.getAudioUrl());
        } else if (whiteNoiseList.size() < MAX_SOUNDS) {
            whiteNoiseList.add(bean);
            playWhiteNoise();
        }
    }

    /** Whether the sound with this URL is in the mix. */
    public boolean isPlaying(String url) {
        return indexOf(url) >= 0;
    }

    public int getPlayingCount() {
        return whiteNoiseList.size();
    }

    /** The names of the sounds in the mix, for the playing bar. */
    public String getPlayingNames() {
        StringBuilder names = new StringBuilder();
        for (WhiteNoiseDataBean bean : whiteNoiseList) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(bean.getAudioName());
        }
        return names.toString();
    }

    public float getVolume(String url) {
        Float volume = volumes.get(url);
        return volume == null ? 1f : volume;
    }

    /** Volume from 0 to 1 for one sound; kept for the sound if it is started again. */
    public void setVolume(String url, float volume) {
        volumes.put(url, volume);
        MediaPlayer player = players.get(url);
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** Plays every sound of the mix, creating the players that are missing. */
    public void playWhiteNoise() {
        if (whiteNoiseList.isEmpty()) {
            return;
        }
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        for (WhiteNoiseDataBean bean : whiteNoiseList) {
            String url = bean.getAudioUrl();
            MediaPlayer player = players.get(url);
            if (player == null) {
                createPlayer(url);
            } else if (Boolean.TRUE.equals(prepared.get(url)) && !player.isPlaying()) {
                player.start();
            }
        }
        setPlayState(true);
    }

    /** Resumes the mix after pause(). */
    public void resume() {
        playWhiteNoise();
    }

    /** Pauses every sound; the mix and its players stay. */
    public void pause() {
        for (Map.Entry<String, MediaPlayer> entry : players.entrySet()) {
            if (Boolean.TRUE.equals(prepared.get(entry.getKey())) && entry.getValue().isPlaying()) {
                entry.getValue().pause();
            }
        }
        setPlayState(false);
    }

    /** Called while the course player plays: the mix pauses so the two do not sound together. */
    public void onPlaying() {
        if (Boolean.TRUE.equals(playState.getValue())) {
            pause();
        }
    }

    /** Stops every sound and frees its player; the mix stays, so playWhiteNoise() streams it again. */
    public void stopWhiteNoise() {
        for (MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
        prepared.clear();
        setPlayState(false);
    }

    /** Stops the mix (see stopWhiteNoise()). */
    public void stop() {
        stopWhiteNoise();
    }

    /** Stops all sounds (see stopWhiteNoise()). */
    public void stopAll() {
        stopWhiteNoise();
    }

    /** Stops the sound with this URL and takes it out of the mix. */
    public void removeSound(String url) {
        MediaPlayer player = players.remove(url);
        prepared.remove(url);
        if (player != null) {
            player.release();
        }
        int index = indexOf(url);
        if (index >= 0) {
            whiteNoiseList.remove(index);
        }
        if (whiteNoiseList.isEmpty()) {
            setPlayState(false);
        }
    }

    /** Stops every sound and empties the mix. */
    public void clearPlayList() {
        stopWhiteNoise();
        whiteNoiseList.clear();
    }

    /** Frees every player and gives up audio focus. */
    public void release() {
        clearPlayList();
        audioManager.abandonAudioFocus(this);
    }

    /** Whether the system took the audio away (a call, another app) since the flag was cleared. */
    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (Boolean.TRUE.equals(playState.getValue())) {
                interrupted = true;
                pause();
            }
        }
    }

    private void createPlayer(String url) {
        MediaPlayer player = new MediaPlayer();
        players.put(url, player);
        prepared.put(url, false);
        float volume = getVolume(url);
        player.setVolume(volume, volume);
        player.setLooping(true);
        player.setOnPreparedListener(mp -> {
            prepared.put(url, true);
            if (Boolean.TRUE.equals(playState.getValue())) {
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "cannot play " + url + ": " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + url, e);
        }
    }

    private int indexOf(String url) {
        for (int i = 0; i < whiteNoiseList.size(); i++) {
            if (whiteNoiseList.get(i).getAudioUrl() != null && whiteNoiseList.get(i).getAudioUrl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    private void setPlayState(boolean playing) {
        if (Boolean.valueOf(playing).equals(playState.getValue())) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playState.setValue(playing);
        } else {
            playState.postValue(playing);
        }
    }
}
