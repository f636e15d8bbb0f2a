/*
 * Prepares the engine's offline data. The constructor makes the folder and copies the text file
 * and both voice models into it from assets, skipping any that already exist. It then records
 * paths for the text file and for the model that the voice type picks. Callers read the two paths
 * through the getters after construction; a failure to make the folder or to copy a file throws
 * IOException from the constructor.
 */
package com.gallevan.speechsynch.tts;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线资源：把 assets 中的文本数据和男女声模型复制到 files/baiduTTS，TTsHelper 在那里检查它们
 */
public class OfflineResource {
    private static final String TEXT = "bd_etts_text.dat";
    private static final String MODEL_FEMALE = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
    private static final String MODEL_MALE = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

    private final String textFilename;
    private final String modelFilename;

    /**
     * @param voiceType "F" 女声，"M" 男声
     */
    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), "baiduTTS");
        // mkdirs is only tried when the folder is missing, and its false result counts as an error
        // only then.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        for (String name : new String[]{TEXT, MODEL_FEMALE, MODEL_MALE}) {
            // All three files are copied whatever voiceType is, so both models are always on disk.
            copyAsset(context, name, new File(dir, name));
        }
        textFilename = dir + "/" + TEXT;
        // Any value other than "M", null included, picks the female model.
        modelFilename = dir + "/" + ("M".equals(voiceType) ? MODEL_MALE : MODEL_FEMALE);
    }

    /** 目标文件已存在时不再复制 */
    private static void copyAsset(Context context, String name, File dest) throws IOException {
        if (dest.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // read with a non-empty buffer returns at least one byte or -1, so the > 0 test ends
            // the loop only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
