/*
 * Deletes a file under the app's files directory and ignores the boolean that File.delete returns,
 * so a failed delete also passes silently.
 */
package com.gallevan.speechsynch.tts;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * 删除应用 files 目录下的文件，文件不存在时什么也不做
     *
     * @param path 相对 files 目录的路径，例如 "/baidu_tts_license"
     */
    public static void deleteFile(Context context, String path) {
        new File(context.getFilesDir(), path).delete();
    }
}
