/*
 * Stand-in for the Alibaba Cloud speech SDK (com.alibaba.idst), a cloud service that can't be had
 * here (plain stand-in): the recognizer's callbacks.
 */
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onRecognizedStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onRecognizedCompleted(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onVoiceData(byte[] data, int length);

    void onVoiceVolume(int volume);
}
