// Stand-in for the camera's audio SDK (a native library on the phone): it keeps which way sound
// flows between phone and camera.
package com.application;

import android.media.AudioRecord;
import android.util.Log;

public class MediaEco {
    private static final String TAG = "MediaEco";
    private int session = -1;

    public int getAudioRecordState() {
        return AudioRecord.STATE_INITIALIZED;
    }

    public void initialization(int session) {
        this.session = session;
        Log.i(TAG, "voice ready on session " + session);
    }

    public void AudioEnable() {
        Log.i(TAG, "camera sound playing on the phone (session " + session + ")");
    }

    public void AudioDisable() {
        Log.i(TAG, "camera sound off");
    }

    public void sendAudioStart() {
        Log.i(TAG, "microphone sent to the camera (session " + session + ")");
    }

    public void sendAudioStop() {
        Log.i(TAG, "microphone no longer sent");
    }

    public void deInitialization() {
        Log.i(TAG, "voice destroyed");
        session = -1;
    }
}
