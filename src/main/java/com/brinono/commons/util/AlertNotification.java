/*
 * Plays the default notification sound with notification audio attributes, then runs a one-shot
 * vibration pattern, once per sendNotification call. Each part is skipped on its own when no
 * ringtone or no vibrator is available.
 */
package com.brinono.commons.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibrationEffect;

/**
 * Attention alert played apart from any notification: the default notification sound and a short
 * vibration pattern, each time sendNotification is called.
 */
public class AlertNotification {

    /**
     * Waveform timings in milliseconds: start at once, vibrate 500, pause 250, vibrate 500, about
     * 1.25 s in all.
     */
    private static final long[] VIBRATION_PATTERN = {0, 500, 250, 500};

    private final Context context;

    public AlertNotification(Context context) {
        // Keeping the application context means a held instance does not keep the calling activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public void sendNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
        // getRingtone can return null when the uri resolves to no ringtone; then the sound is
        // skipped but the vibration below still runs.
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            ringtone.play();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // VibrationEffect exists from API 26; older versions use the array overload. Repeat
            // index -1 plays the pattern once with no loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, -1));
            } else {
                vibrator.vibrate(VIBRATION_PATTERN, -1);
            }
        }
    }
}
