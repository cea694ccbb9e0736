package com.telvebex.connect.utility;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

/**
 * One process-wide engine. Init must run first; every other method dereferences tts and throws
 * NullPointerException before that.
 */
public class WELTextToSpeech {
    private static TextToSpeech tts;

    /**
     * Initialises the TTS engine with some logic to handle if a certain langauge to
     * be spoken hasn't been installed on the phone (opens the TTS data install screen)
     * @param context - The apps context
     */
    public static void Init(Context context) {

        // Engine set-up is asynchronous. onInit runs later, so the language is only set once it
        // reports SUCCESS.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Uses the locale in effect at init time. A later locale change is only picked
                    // up if Init runs again.
                    int result = tts.setLanguage(context.getResources().getConfiguration().locale);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Intent installTTSIntent = new Intent();
                        installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        // Needed because the context passed in may not be an Activity.
                        installTTSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installTTSIntent);
                    }
                }
            }
        });
    }

    /**
     * Get the text to speech instance used for speaking
     * @return - Text to speech instance
     */
    public static TextToSpeech getTextToSpeech() {
        return tts;
    }

    /**
     *  Simple wrapper for the TTS function with some arguments forced
     * @param text - the string to be spoken.
     * @param queueMode - Queue modes
     */
    public static void speak(String text, int queueMode) {
        // With no params bundle and no utterance id, a progress listener cannot tell these
        // utterances apart.
        tts.speak(text, queueMode, null, null);
    }

    /**
     * Plays a period of silence specified by the durationMs argument
     * @param durationInMs - Silent duration in ms
     * @param queueMode - QUEUE_ADD (appends to queue) or QUEUE_FLUSH (Interupts current queue)
     */
    public static void playSilence(long durationInMs, int queueMode) {
        tts.playSilentUtterance(durationInMs, queueMode, null);
    }

    /**
     * Set the speech rate. Any value below 1.0f will be played slower and any value above 1.0f
     * will be played back at a faster rate.
     * @param speechRate - Float value that dictates the playback rate.
     */
    public static void setSpeechRate(float speechRate) {
        tts.setSpeechRate(speechRate);
    }

    /**
     * Stops the ongoing text to speech
     */
    public static void stop() {
        tts.stop();
    }

    /**
     * Frees up resources and shuts down the text to speech module.
     */
    public static void shutdown() {
        // After shutdown the instance cannot speak again; Init must be called before further use.
        tts.shutdown();
    }
}
