/*
 * Holds the current user's score fields as process-wide static state. NickSubmitThread fills them
 * through setScore, saveScoreInfo writes the five strings to the vrclient_scoreinfo preferences,
 * and loadScoreInfo reads them back. extime is set and cleared in memory but is neither saved nor
 * loaded, so after a restart it stays 0 until setScore runs again.
 */
package com.branetec.vrclient.radar.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.branetec.vrclient.config.Logger;

public class ScoreInfo {

    private static String zanVal = "";
    private static String score = "";
    private static String exp = "";
    private static String level = "";
    private static String lTitle = "";

    /**
     * Public, so it can also be written directly without going through setScore.
     */
    public static long extime;

    public static long getExtime() {
        return extime;
    }

    public static final String PREFS_NAME = "vrclient_scoreinfo";

    public static void saveScoreInfo(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; commit() writes synchronously on the calling thread
        // before the log line runs.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("zanval", getZanVal());
        editor.putString("score", getScore());
        editor.putString("exp", getExp());
        editor.putString("level", getLevel());
        editor.putString("ltitle", getLTitle());
        editor.commit();
        Logger.debug("","保存积分信息：zanval "+ getZanVal() + " score: " + getScore() + " exp: "+ getExp() +
                " level: " + getLevel() + " ltitle: "+ getLTitle());
    }

    /**
     * Changes only score, leaving the other fields and extime as they were.
     */
    public  static void setScores(String scores){
        ScoreInfo.score = scores;
        Logger.debug("", "ScoreInfo setScores : "+ ScoreInfo.score);
    }

    public static void setScore(String zanVal, String score, String exp,
                                String level, String lTitle,long extime) {
        ScoreInfo.zanVal = zanVal;
        ScoreInfo.score = score;
        ScoreInfo.exp = exp;
        ScoreInfo.level = level;
        ScoreInfo.lTitle = lTitle;
        ScoreInfo.extime = extime;
        Logger.debug("","setScore zanval "+ ScoreInfo.zanVal + " score: " + ScoreInfo.score + " exp: "+ ScoreInfo.exp +
        " level: " + ScoreInfo.level + " ltitle: "+ ScoreInfo.lTitle + " extime: " + ScoreInfo.extime);
    }

    /**清空积分信息*/
    public static void clearScoreInfo() {
        // Resets memory only; the stored preferences keep their values until saveScoreInfo is
        // called again.
        zanVal = "";
        score = "";
        exp = "";
        level = "";
        lTitle = "";
        extime = 0;
    }

    public static String getZanVal() {
        return zanVal;
    }

    public static void loadScoreInfo(Context mContext) {
        SharedPreferences sh3 = mContext.getSharedPreferences(PREFS_NAME, 0);

        // Each key is read only if it is present, so a missing key leaves that field at its
        // current in-memory value instead of resetting it to empty.
        if (sh3.contains("zanval")) {
            zanVal = sh3.getString("zanval", "");
        }
        if (sh3.contains("score")) {
            score = sh3.getString("score", "");
        }
        if (sh3.contains("exp")) {
            exp = sh3.getString("exp", "");
        }

        if (sh3.contains("level")) {
            level = sh3.getString("level", "");
        }
        if (sh3.contains("ltitle")) {
            lTitle = sh3.getString("ltitle", "");
        }
        Logger.debug("","getScoreInfos 获取积分信息："
                +"zanval " + zanVal
                + " score: " + score
                + " exp: " + exp
                + " level: " + level
                + " ltitle: " + lTitle);
    }

    public static String getScore() {
        return score;
    }
    public static String getExp(){
        return exp;
    }
    public static String getLevel(){
        return level;
    }
    public static String getLTitle(){
        return lTitle;
    }
}
