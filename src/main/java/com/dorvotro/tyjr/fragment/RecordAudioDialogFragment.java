/*
 * Runs a speech-recognition dialog: the record button starts and stops an NlsClient recognizer,
 * final recognized text is shown in a TextView, and submit passes that text to a RecordCallback.
 * onCreateDialog wires the buttons, creates the client and fetches an access token in the
 * background; startRecognition reads the token later, so a start that comes before the token
 * arrives passes null. The recording flag is shared by the record and submit buttons, and both
 * flip it. Dismissing the dialog stops any recognizer and releases the client.
 */
package com.dorvotro.tyjr.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.token.AccessToken;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.melnykov.fab.FloatingActionButton;
import com.dorvotro.tyjr.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class RecordAudioDialogFragment extends DialogFragment implements SpeechRecognizerWithRecorderCallback {

    private static final String TAG = "RecordAudioDialogFragme";

    private Chronometer timerView;

    private FloatingActionButton recordButton;

    private ImageView closeButton;

    private Button submitButton;

    private int recordState = 0;
    /**
     * Meaning is inverted: true means the next record tap starts recognition, and false means a
     * session is running and the next tap stops it.
     */
    private boolean recording = true;
    private boolean pending = true;

    // 录音相关
    private SpeechRecognizerWithRecorder recognizer;

    public TextView resultView;

    private RecordCallback callback;

    /**
     * Holds the last non-empty final text from onRecognizedCompleted; it starts empty, so a submit
     * before any result delivers an empty string.
     */
    public String result = "";

    /**
     * Null until the background fetch in onCreateDialog delivers on the main thread; it stays null
     * if applying for the token throws IOException.
     */
    public String token;

    private NlsClient nlsClient;

    long elapsedTime = 0L;


    private static class RecognitionHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the fragment reachable.
         */
        private final WeakReference<RecordAudioDialogFragment> fragmentRef;

        public RecognitionHandler(RecordAudioDialogFragment fragment) {
            fragmentRef = new WeakReference<RecordAudioDialogFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages with no object, an empty string or JSON without a payload key are ignored;
            // any other obj must be a String, or the cast throws.
            if(msg.obj == null){
                return;
            }

            Log.e(TAG, "handleMessage: " + msg.obj);

            String jsonMsg = (String) msg.obj;
            if (jsonMsg.equals("")) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(jsonMsg);
            if (!jsonObject.containsKey("payload")) {
                return;
            }
            JSONObject payloadJsonObj = jsonObject.getJSONObject("payload");
            payloadJsonObj.getString("result");
        }
    }

    private void initView(View view) {
        timerView = view.findViewById(R.id.record_audio_chronometer_time);
        recordButton = view.findViewById(R.id.record_audio_fab_record);
        closeButton = view.findViewById(R.id.record_audio_iv_close);
        resultView = view.findViewById(R.id.record_audio_tv);
        submitButton = view.findViewById(R.id.record_audio_submit);
    }

    /**
     * The arguments bundle is empty; the callback must be attached afterwards through setCallback.
     */
    public static RecordAudioDialogFragment newInstance() {
        RecordAudioDialogFragment frag = new RecordAudioDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds a new recognizer on every start, with final results only and no punctuation;
     * nlsClient must already exist, which onCreateDialog ensures.
     */
    public void startRecognition() {
        recognizer = nlsClient.createRecognizerWithRecorder(this);
        recognizer.setToken(token);
        recognizer.setAppkey("YOUR_APP_KEY");
        recognizer.enableInverseTextNormalization(true);
        recognizer.enablePunctuationPrediction(false);
        recognizer.enableIntermediateResult(false);
        //开启录音检测
        recognizer.enableVoiceDetection(true);
        recognizer.start();
    }

    public void stopRecognition() {
        // startRecognition must have run first, otherwise recognizer is null.
        recognizer.stop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onChannelClosed(String s, int i) {
        Log.d(TAG, "OnChannelClosed " + s + ": " + String.valueOf(i));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

         View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_record_audio, null);

        initView(view);

        recordButton.setColorNormal(getResources().getColor(R.color.colorPrimary));
        recordButton.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the first tap calls toggleRecording(true) and sets the flag to false;
                // the second calls toggleRecording(false) and sets it back to true.
                toggleRecording(recording);
                recording = !recording;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback must have been set through setCallback, or this handler and submit
                // dereference null; this handler does not dismiss the dialog itself.
                callback.onCancel();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mResult =" + result);

                // While capturing, the first submit only stops recognition and resets the flag; a
                // second submit delivers result and dismisses.
                if (!recording) {
                    toggleRecording(false);
                    recording = true;
                } else {
                    callback.onResult(result);
                    dismiss();
                }
            }
        });

        builder.setCancelable(false);

        builder.setView(view);

        nlsClient = new NlsClient();

        // subscribeOn runs this block on an io thread, and observeOn delivers onNext on the main
        // thread, where token is written.
        Observable.<String>create(e -> {
            AccessToken client = new AccessToken("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            try {
                client.apply();
                client.getExpireTime();
                e.onNext(client.getToken());
                e.onComplete();

            } catch (IOException ex) {
                // On IOException neither onNext nor onComplete is emitted, so token keeps its
                // current value.
                ex.printStackTrace();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {
                        token = s;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // recognizer is null if recording never started; nlsClient was created in onCreateDialog,
        // so it can always be released here.
        if (recognizer != null) {
            recognizer.stop();
        }
        nlsClient.release();
    }

    @Override
    public void onRecognizedCompleted(String s, int i) {
        Log.d(TAG, "OnRecognizedCompleted " + s + ": " + String.valueOf(i));
        String result = null;
        // Example: s = {"payload":{"result":"hi"}} yields "hi", which replaces the field and the
        // shown text; an empty s, a missing payload or an empty result leaves both unchanged.
        if (!s.equals("")) {
            JSONObject jsonObject = JSON.parseObject(s);
            if (jsonObject.containsKey("payload")) {
                JSONObject payloadJsonObj = jsonObject.getJSONObject("payload");
                result = payloadJsonObj.getString("result");
            }
        }
        if (!TextUtils.isEmpty(result)) {
            this.result = result;
            Log.d(TAG, "mResult =" + this.result);
            resultView.setText(result);
        }
    }

    @Override
    public void onRecognizedResultChanged(String s, int i) {
        Log.d(TAG, "OnRecognizedResultChanged " + s + ": " + String.valueOf(i));

    }

    @Override
    public void onRecognizedStarted(String s, int i) {
        Log.d(TAG, "OnRecognizedStarted " + s + ": " + String.valueOf(i));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With request code 1 and the first two results granted, this toggles using the current
        // flag; unlike a record tap, it does not flip the flag.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                toggleRecording(recording);
            }
        }
    }

    @Override
    public void onVoiceData(byte[] bytes, int i) {
    }

    @Override
    public void onVoiceVolume(int i) {
    }

    @Override
    public void onTaskFailed(String s, int i) {
        Log.d(TAG, "OnTaskFailed " + s + ": " + String.valueOf(i));
        Toast.makeText(getActivity(), "识别失败", Toast.LENGTH_LONG).show();
    }

    private void toggleRecording(boolean start) {
        if (start) {
            startRecognition();

            recordButton.setImageResource(R.drawable.ic_media_stop);
            // Setting the base to now makes the chronometer count from zero on every start.
            timerView.setBase(SystemClock.elapsedRealtime());
            timerView.start();

            Log.e(TAG, "onTouch: 开始录音");
        } else {
            stopRecognition();

            // Stopping swaps the icon back to the microphone and freezes the chronometer at its
            // current reading.
            recordButton.setImageResource(R.drawable.ic_mic_white_36dp);
            timerView.stop();
            elapsedTime = 0;

            Log.e(TAG, "onTouch: 结束录音");
        }

    }

    public interface RecordCallback {
        void onResult(String s);

        void onCancel();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }
}
