/*
 * Stand-in for the Alibaba Cloud speech SDK (com.alibaba.idst), a cloud service that can't be had
 * here (plain stand-in): takes its settings and accepts start and stop (returning 0), but with no
 * service to send the sound to it recognizes nothing and calls no callback.
 */
package com.alibaba.idst.util;

public class SpeechRecognizerWithRecorder {

    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enableVoiceDetection(boolean enable) {
    }

    /**
     * Returns 0 without recording, whereas the SDK starts the microphone and a recognition
     * session.
     */
    public int start() {
        return 0;
    }

    public int stop() {
        return 0;
    }
}
