/*
 * Turns one character of text into an ExoPlayer MediaItem for a pre-recorded mp3 in the app's
 * assets, or returns null when no recording matches. One switch picks a file name. Letters match
 * in either case, while digits and a small set of Chinese characters each map to their own file.
 * The name is then turned into an asset URI.
 */
package com.gallevan.speechsynch;

import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;

public class oldSwitchChar {
    /**
     * The whole string must equal a case label, so inputs such as "ab", "10" or "A " get no file
     * and return null. A null argument throws NullPointerException, because a switch on a String
     * needs a non-null value.
     */
    public static MediaItem switchChar(String value) {
        // Stays null when no case matches, and the emptiness check after the switch depends on
        // that to signal "no audio".
        String audio = null;
        switch (value) {
            case "请":
                audio = "请.mp3";
                break;
            case "号":
                audio = "号.mp3";
                break;
            case "免":
                audio = "免.mp3";
                break;
            case "取":
                audio = "取.mp3";
                break;
            case "就":
                audio = "就.mp3";
                break;
            case "堂":
                audio = "堂.mp3";
                break;
            case "恭":
                audio = "恭.mp3";
                break;
            case "提":
                audio = "提.mp3";
                break;
            case "美":
                audio = "美.mp3";
                break;
            case "营":
                audio = "营.mp3";
                break;
            case "饿":
                audio = "饿.mp3";
                break;
            case "程":
                audio = "程.mp3";
                break;
            case "顾":
                audio = "顾.mp3";
                break;
            // This is the only case whose file name is not just the key followed by ".mp3": "窗"
            // selects "窗口.mp3".
            case "窗":
                audio = "窗口.mp3";
                break;
            // Each upper- and lower-case pair falls through to one shared upper-case file, so "q"
            // and "Q" both give "Q.mp3".
            case "A":
            case "a":
                audio = "A.mp3";
                break;
            case "B":
            case "b":
                audio = "B.mp3";
                break;
            case "C":
            case "c":
                audio = "C.mp3";
                break;
            case "D":
            case "d":
                audio = "D.mp3";
                break;
            case "E":
            case "e":
                audio = "E.mp3";
                break;
            case "F":
            case "f":
                audio = "F.mp3";
                break;
            case "G":
            case "g":
                audio = "G.mp3";
                break;
            case "H":
            case "h":
                audio = "H.mp3";
                break;
            case "I":
            case "i":
                audio = "I.mp3";
                break;
            case "J":
            case "j":
                audio = "J.mp3";
                break;
            case "K":
            case "k":
                audio = "K.mp3";
                break;
            case "L":
            case "l":
                audio = "L.mp3";
                break;
            case "M":
            case "m":
                audio = "M.mp3";
                break;
            case "N":
            case "n":
                audio = "N.mp3";
                break;
            case "O":
            case "o":
                audio = "O.mp3";
                break;
            case "P":
            case "p":
                audio = "P.mp3";
                break;
            case "Q":
            case "q":
                audio = "Q.mp3";
                break;
            case "R":
            case "r":
                audio = "R.mp3";
                break;
            case "S":
            case "s":
                audio = "S.mp3";
                break;
            case "T":
            case "t":
                audio = "T.mp3";
                break;
            case "U":
            case "u":
                audio = "U.mp3";
                break;
            case "V":
            case "v":
                audio = "V.mp3";
                break;
            case "W":
            case "w":
                audio = "W.mp3";
                break;
            case "X":
            case "x":
                audio = "X.mp3";
                break;
            case "Y":
            case "y":
                audio = "Y.mp3";
                break;
            case "Z":
            case "z":
                audio = "Z.mp3";
                break;
            // Digits are matched one at a time; a multi-digit number must be split into single
            // characters by the caller.
            case "0":
                audio = "0.mp3";
                break;
            case "1":
                audio = "1.mp3";
                break;
            case "2":
                audio = "2.mp3";
                break;
            case "3":
                audio = "3.mp3";
                break;
            case "4":
                audio = "4.mp3";
                break;
            case "5":
                audio = "5.mp3";
                break;
            case "6":
                audio = "6.mp3";
                break;
            case "7":
                audio = "7.mp3";
                break;
            case "8":
                audio = "8.mp3";
                break;
            case "9":
                audio = "9.mp3";
                break;
        }
        // TextUtils.isEmpty is true for null or "". Every case assigns a non-empty name, so in
        // practice only the unmatched case returns null here.
        if (TextUtils.isEmpty(audio))
            return null;

        return MediaItem.fromUri("file:///android_asset/" + audio);
    }

}
