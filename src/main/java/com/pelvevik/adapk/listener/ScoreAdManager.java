/*
 * Singleton that turns an ad click into a score request. onAdClicked checks connectivity, then
 * either starts a ScoreRequestThread or posts message 13 so ScoreHandler shows a network-failure
 * toast. The thread and the handler share this object's context, handler and destroyed fields.
 * destroy clears the handler and the static instance, so a later getInstance builds a fresh
 * manager.
 */
package com.pelvevik.adapk.listener;

import android.content.Context;
import android.os.Handler;

import com.branetec.vrclient.MyApplication;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.ScoreAdInfo;

public class ScoreAdManager {
    static final String tag = "a";
    private final static int maxRetries = 10;
    private final int msgScoreAwarded = 11;
    private final int msgScoreResult = 12;
    private final int msgNetworkError = 13;
    /**
     * Created when the class loads; the null checks in getInstance only matter after destroy has
     * set this to null.
     */
    private static volatile ScoreAdManager instance = new ScoreAdManager();
    Context context = null;
    Handler handler;
    boolean destroyed = false;

    private ScoreAdManager(){
        this.context = MyApplication.getInstance();
        destroyed = false;
        // ScoreHandler's no-argument super constructor binds to the Looper of whichever thread
        // runs this constructor, so toasts are shown on that thread.
        createHandler();
    }

    public static ScoreAdManager getInstance() {
        if (instance == null) {
            synchronized (ScoreAdManager.class) {
                if (instance == null) {
                    instance = new ScoreAdManager();
                }
            }
        }
        return instance;
    }

    private void setContext(Context context){
        this.context = context;
    }

    private void scoreAd(ScoreAdInfo info){
        try{
            if(NetUtils.isNetworkAvailable(context)){
                startScoreRequest(info);
            }else{
                handler.sendEmptyMessage(msgNetworkError);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isPlaying is only logged. A null scoreAdInfo throws in the log line before any request
     * starts.
     */
    public static void onAdClicked(ScoreAdInfo scoreAdInfo,boolean isPlaying){
        Logger.debug(tag,"scoreAdInfo pack="+scoreAdInfo.packageName+" , fromCast="+isPlaying);
        getInstance().scoreAd(scoreAdInfo);
    }

    private void startScoreRequest(ScoreAdInfo info){
        ScoreRequestThread scoreRequestThread = new ScoreRequestThread(this,info);
        scoreRequestThread.start();
    }

    private void createHandler(){
        handler = new ScoreHandler(this);
    }

    /**
     * Running request threads see destroyed and stop retrying; once handler is null they skip
     * posting results.
     */
    public void destroy(){
        destroyed = true;
        handler = null;
        instance = null;
    }
}
