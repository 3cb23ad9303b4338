/*
 * Stand-in for the Alibaba Cloud speech SDK (com.alibaba.idst), a cloud service that can't be had
 * here (plain stand-in): makes recognizers.
 */
package com.alibaba.idst.util;

public class NlsClient {

    /**
     * The callback is ignored, so it is never called.
     */
    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder();
    }

    public void release() {
    }
}
