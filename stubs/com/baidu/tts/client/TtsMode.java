/*
 * Stand-in for the speech engine SDK's mode, which no registry here serves: the mixed online and
 * offline mode the app uses.
 */
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
