/*
 * Stand-in for the voice-control SDK's activity (com.voice.baidu), which no served package holds.
 * The app only builds its activities on it; voice commands are not part of the host, so it is a
 * plain Activity.
 */
package com.voice.baidu;

import android.app.Activity;

public class VoiceHandleActivity extends Activity {
}
