/*
 * Wraps the Baidu SpeechSynthesizer in a lazily created shared instance for mixed online and
 * offline speech. init() moves the resource paths into the app files directory and runs initTTs()
 * on an AsyncTask. initTTs() checks the offline text and model files, sets the credentials, checks
 * authorisation, sets the models and speaking parameters, then calls initTts. A stored
 * INIT_LICENSE_STATE flag holds 1 while that runs and 0 once it gets to the end, so a later init()
 * that still finds 1 first calls FileUtil.deleteFile on /baidu_tts_license. speak(), loadModel()
 * and stop() return early while the synthesizer is unset, as it is after release().
 */
package com.gallevan.speechsynch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.gallevan.speechsynch.tts.DefaultShared;
import com.gallevan.speechsynch.tts.FileUtil;
import com.gallevan.speechsynch.tts.MessageListener;
import com.gallevan.speechsynch.tts.OfflineResource;
import com.gallevan.speechsynch.tts.SpeechListener;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.IOException;

public class TTsHelper {
    private static final String TAG = "TTsHelper";

    public static TTsHelper instance;
    public Context mContext;
    // 离在线融合模式
    private TtsMode ttsMode = TtsMode.MIX;
    // 离线发音人类型，-1 表示尚未加载；0 女声，1 男声
    private static int voiceType = -1;

    /**
     * These placeholders hold only until init() moves all four paths under context.getFilesDir().
     * checkOfflineResources() reads these fields, so init() must run first.
     */
    private String TEMP_DIR = "/sdcard/baiduTTS";
    private String TEXT_FILENAME = TEMP_DIR + "/" + "bd_etts_text.dat";
    // 请确保该PATH下有这个文件
    private String MODEL_FILENAME = TEMP_DIR + "/" + "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
    private String MODEL_MALE = TEMP_DIR + "/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

    // 主控制类，所有合成控制方法从这个类开始
    protected SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Name of the SharedPreferences file in which checkAuth() records a successful authorisation.
     */
    private final String TTSCONFIG = "AndroidTTS";
    private SharedPreferences sharedPreferences = null;
    private MessageListener messageListener = null;

    public TTsHelper() {
    }

    /**
     * Creates the shared helper on the first call, checking again inside a lock on the class so
     * that concurrent first callers build only one instance.
     */
    public static TTsHelper getInstance() {
        if (instance == null) {
            synchronized (TTsHelper.class) {
                if (instance == null) {
                    instance = new TTsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @param params 初始化参数  0:AppID,1:AppKey,2:SecretKey 
     */
    public void init(Context context, SpeechListener speechListener, String... params) {
        Log.e("ddd", "init listener:" + speechListener);
        TEMP_DIR = context.getFilesDir() + "/baiduTTS";
        TEXT_FILENAME = TEMP_DIR + "/" + "bd_etts_text.dat";
        MODEL_FILENAME = TEMP_DIR + "/" + "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
        MODEL_MALE = TEMP_DIR + "/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
        this.mContext = context;
        sharedPreferences = context.getSharedPreferences(TTSCONFIG, 0);
        // A value of 1 means the last initTTs() set the flag but never reset it, because it
        // returned false early or did not finish; -1 means it never ran.
        int initLicenseState = DefaultShared.getIntValue(mContext, INIT_LICENSE_STATE, -1);
        if (initLicenseState == 1) {
            FileUtil.deleteFile(mContext, "/baidu_tts_license");
        }
        // params needs at least three values, AppID, AppKey and SecretKey in that order, because
        // doInBackground reads indexes 0 to 2 without a length check.
        new InitTTsAsyncTask(speechListener).execute(params);
    }

    class InitTTsAsyncTask extends AsyncTask<String, Object, Boolean> {
        SpeechListener speechListener = null;

        public InitTTsAsyncTask(SpeechListener speechListener) {
            this.speechListener = speechListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return initTTs(speechListener, params[0], params[1], params[2]);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

        }
    }

    public static final String INIT_LICENSE_STATE = "init_license_state";

    @SuppressLint("LongLogTag")
    private boolean initTTs(SpeechListener speechListener, String AppID, String AppKey, String SecretKey) {

        // The flag is marked in progress first, and only the final step resets it to 0. Every
        // early return therefore leaves 1 for the next init().
        DefaultShared.putIntValue(mContext, INIT_LICENSE_STATE, 1);

        // 设置调试日志打印
        LoggerProxy.printable(true);

        OfflineResource offlineResource = null;

        if (this.ttsMode.equals(TtsMode.MIX)) {
            // 检查离线资源是否可读
            offlineResource = createOfflineResource(offlineVoice_VOICE_FEMALE);
            // MIX mode needs the female resource object and all three files readable. If either
            // check fails, initialisation ends before the synthesizer is fetched.
            if (offlineResource == null || !checkOfflineResources()) {
                return false;
            } else {
                log("离线资源存在并且可读, 目录：" + TEMP_DIR);
            }

        }
        // 获取实例
        messageListener = new MessageListener();
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setSpeechSynthesizerListener(messageListener);
        Log.e(TAG, "1. 获取实例");
        if (speechListener != null) {
            this.messageListener.setSpeechListener(speechListener);
        }

        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSpeechSynthesizer.setStereoVolume(1.0F, 1.0F);
        Log.e(TAG, "2. 获取实例");

        // 设置appId，appKey.secretKey
        int result = mSpeechSynthesizer.setAppId(AppID);
        // checkResult() only logs a non-zero code, so a failed setAppId or setApiKey does not stop
        // initialisation here.
        checkResult(result, "setAppId");
        result = mSpeechSynthesizer.setApiKey(AppKey, SecretKey);
        checkResult(result, "setApiKey");

        Log.e(TAG, "3. 设置appId，appKey.secretKey");

        if (ttsMode.equals(TtsMode.MIX)) {
            // offlineResource is not null here, because the MIX check above would already have
            // returned false.
            if (!checkAuth()) return false;
            // 检查离线授权文件
            // 使用离线合成功能，需要设置离线模型

            result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        Log.e(TAG, "4. 支持离线的话，需要设置离线模型");

        //发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        //音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        //语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        //音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        //离在线混合策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);

        //使用铃声音频流播放
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);
        Log.e(TAG, "5. 以下setParam 参数选填。不填写则默认值生效");

        // The stream type was set again to STREAM_RING just before this call. speak() reapplies
        // the speaker and mix mode on every call. A code of 0 means success, and that also becomes
        // this method's result.
        @SuppressLint("WrongConstant")
        int result1 = mSpeechSynthesizer.initTts(ttsMode);
        checkResult(result1, "initTts");
        Log.e(TAG, "6. 初始化");

        // Reached only when no earlier step returned false; the flag is reset even if initTts
        // returned a non-zero code.
        DefaultShared.putIntValue(mContext, INIT_LICENSE_STATE, 0);
        return result1 == 0;
    }

    /**
     * 创建离线资源，失败时返回 null
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        // An IOException from the OfflineResource constructor is logged and turned into null,
        // which both initTTs() and loadModel() treat as failure.
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(mContext, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            log("【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    private boolean checkAuth() {
        AuthInfo authInfo = this.mSpeechSynthesizer.auth(this.ttsMode);
        if (!authInfo.isSuccess()) {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            log("【error】鉴权失败 errorMsg=" + errorMsg);
            return false;
        } else {
            log("验证通过，离线正式授权文件存在。");
            // Needs the sharedPreferences set in init(). commit() writes synchronously, which here
            // happens on the AsyncTask's background thread.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isCheckAuth", true);
            editor.commit();
            return true;
        }
    }

    /**
     * 检查 TEXT_FILENAME, MODEL_FILENAME, MODEL_MALE 这3个文件是否可读
     *
     * @return
     */
    private boolean checkOfflineResources() {
        // Checking stops at the first unreadable path. The male model is required even though
        // initialisation loads only the female resource.
        String[] filenames = {TEXT_FILENAME, MODEL_FILENAME, MODEL_MALE};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                log("[ERROR] 文件不存在或者不可读取，请从assets目录复制同名文件到：" + path);
                log("[ERROR] 初始化失败！！！");
                return false;
            }
        }
        return true;
    }

    /**
     * 合成并播放
     *
     * @param text
     * @param type 发音人
     * @return 0：成功
     */
    public int speak(String text, String type) {
        log("TTsHelper speak:" + text + "   type:" + type);
        if (this.mSpeechSynthesizer == null) {
            log("[ERROR], 初始化失败");
            return -1;
        }
        // voiceType is static and set only once. The first call with a non-empty type loads the
        // male model for "1" and the female one for anything else, such as "0" or "x". Later calls
        // never reload a model, though PARAM_SPEAKER still takes each call's type.
        if (voiceType < 0 && !TextUtils.isEmpty(type)) {
            //第一次
            if (TextUtils.equals(type, "1")) {
                voiceType = 1;
            } else voiceType = 0;
            loadModel(voiceType);
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, type);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        // The result is 0 on success; the -1 above means there is no synthesizer.
        int result = this.mSpeechSynthesizer.synthesize(text);
        checkResult(result, "speak");
        return result;
    }

    protected String offlineVoice_VOICE_FEMALE = "F";
    protected String offlineVoice_VOICE_MALE = "M";

    public void loadModel(int offlineVoice) {

        if (this.mSpeechSynthesizer == null) {
            log("[loadModel], 初始化失败");
            return;
        }
        OfflineResource offlineResource = null;
        // Only 0 and 1 are recognised; any other value leaves offlineResource null and returns
        // without loading a model.
        if (offlineVoice == 0) {
            offlineResource = createOfflineResource(offlineVoice_VOICE_FEMALE);
        } else if (offlineVoice == 1) {
            offlineResource = createOfflineResource(offlineVoice_VOICE_MALE);
        }
        if (offlineResource == null) {
            return;
        }
        log("切换离线语音：" + offlineResource.getModelFilename());
        int result = mSpeechSynthesizer.loadModel(offlineResource.getModelFilename(), offlineResource.getTextFilename());
        checkResult(result, "loadModel");
    }

    /**
     * 停止合成引擎
     *
     * @return
     */
    public int stop() {
        log("停止合成引擎 按钮已经点击");
        if (this.mSpeechSynthesizer == null) {
            log("[stop], 初始化失败");
            return -1;
        }
        int result = this.mSpeechSynthesizer.stop();
        checkResult(result, "stop");
        return result;
    }


    /**
     * 停止并释放合成引擎
     */
    public void release() {
        // Setting the synthesizer to null makes speak(), loadModel() and stop() return early until
        // initTTs() fetches it again.
        if (this.mSpeechSynthesizer != null) {
            this.mSpeechSynthesizer.stop();
            this.mSpeechSynthesizer.release();
            this.mSpeechSynthesizer = null;
            log("释放资源成功");
        }
    }


    private void checkResult(int result, String method) {
        // Only logs the code; each caller decides what a non-zero code means.
        if (result != 0) {
            log("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    private void log(String str) {
        // Every message goes to debug level under the tag "lk".
        Log.d("lk", str);
    }
}
