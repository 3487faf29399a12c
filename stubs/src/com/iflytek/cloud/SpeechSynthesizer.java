/* Stand-in for the iFlytek speech SDK (not served by any registry): a speech engine, which can't be had here. It
   plays no sound: it writes the text to the log (tag "SpeechSynthesizer") and tells the listener that speaking
   began and completed. */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Text to speech.
 */
public class SpeechSynthesizer {
    private static final String TAG = "SpeechSynthesizer";
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    /**
     * @param initListener the code passes null; the stand-in is ready at once
     */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    /**
     * Keeps a setting (voice_name, speed, volume, engine_type).
     */
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * "Speaks" the text and returns 0 (no error code).
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        Log.i(TAG, text);
        // Both come before returning; the real engine reports them as sound plays.
        listener.onSpeakBegin();
        listener.onCompleted(null);
        return 0;
    }
}
