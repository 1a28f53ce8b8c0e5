// Stand-in for the Baidu speech SDK (not served by any registry): the "asr" EventManager, handing on to the platform android.speech.SpeechRecognizer.
package com.baidu.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * "asr.start" starts listening, "asr.stop" stops and waits for the result, "asr.cancel" drops the
 * recognizer; the offline keyword commands ("asr.kws.load", "asr.kws.unload") have no platform
 * counterpart and do nothing. Partial and final texts arrive as "asr.partial" with
 * {"best_result", "results_recognition", "result_type"}; then "asr.finish" with {"error"}, 0 when
 * the recognizer ended normally. A host with no recognizer gives "asr.finish" with an error and no
 * text. Must be used on the main thread, as the platform recognizer is.
 */
class RecognizerEventManager implements EventManager, RecognitionListener {
    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private SpeechRecognizer recognizer;

    RecognizerEventManager(Context context) {
        this.context = context;
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.start":
                start();
                break;
            case "asr.stop":
                if (recognizer != null) {
                    recognizer.stopListening();
                }
                break;
            case "asr.cancel":
                if (recognizer != null) {
                    recognizer.destroy();
                    recognizer = null;
                }
                break;
            default:
                break;
        }
    }

    private void start() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            finish(SpeechRecognizer.ERROR_CLIENT);
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN"); // the SDK recognises Mandarin by default
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        emit("asr.ready", "{}");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        result(partialResults, "partial_result");
    }

    @Override
    public void onResults(Bundle results) {
        result(results, "final_result");
        finish(0);
    }

    @Override
    public void onError(int error) {
        finish(error);
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    private void result(Bundle bundle, String type) {
        List<String> texts = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            return;
        }
        Map<String, Object> json = new HashMap<>();
        json.put("best_result", texts.get(0));
        json.put("results_recognition", new JSONArray(texts));
        json.put("result_type", type);
        emit("asr.partial", new JSONObject(json).toString());
    }

    private void finish(int error) {
        Map<String, Object> json = new HashMap<>();
        json.put("error", error);
        emit("asr.finish", new JSONObject(json).toString());
    }

    private void emit(String name, String params) {
        for (EventListener listener : listeners) {
            listener.onEvent(name, params, null, 0, 0);
        }
    }
}
