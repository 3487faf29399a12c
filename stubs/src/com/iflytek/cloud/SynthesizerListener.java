/* Stand-in for the iFlytek speech SDK (not served by any registry): hears the progress of a spoken text. */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Progress of {@link SpeechSynthesizer#startSpeaking}.
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
