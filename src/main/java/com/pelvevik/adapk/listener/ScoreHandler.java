/*
 * Shows the outcome of a score request as a short toast on the thread that owns this handler.
 * Message 11 carries the added score, 12 carries the server's message text on failure, and 13
 * means no network; these codes match the constants in ScoreAdManager. Nothing is shown while the
 * manager has no context.
 */
package com.pelvevik.adapk.listener;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class ScoreHandler extends Handler {
    final ScoreAdManager mgr;

    ScoreHandler(ScoreAdManager mgr){
        super();
        this.mgr = mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (mgr.context == null){
                return;
            }
            Toast toast = null;
            switch (msg.what) {
                case 11:
                    if(msg.obj != null){
                        String score = msg.obj.toString();
                        // A score of "0" shows the plain awarded string. Any other value, for
                        // example "5", shows the score label followed by "+5".
                        if(score.equals("0")){
                            toast = Toast.makeText(mgr.context, R.string.score_awarded, Toast.LENGTH_SHORT);
                        }else{
                            String str = mgr.context.getString(R.string.score)+"+"+ score;
                            toast = Toast.makeText(mgr.context, str, Toast.LENGTH_SHORT);
                        }
                    }else{
                        return;
                    }
                    break;
                case 12:
                    String data = "";
                    if(msg.obj != null){
                        data = msg.obj.toString();
                    }
                    // When the server sent no message and the network is down, the failure is
                    // re-posted as message 13. Otherwise a generic failure toast is shown.
                    if(TextUtils.isEmpty(data)){
                        if(NetUtils.isNetworkAvailable(mgr.context)){
                            toast = Toast.makeText(mgr.context, R.string.earn_score_fail, Toast.LENGTH_SHORT);
                        }else{
                            mgr.handler.sendEmptyMessage(13);
                            return;
                        }
                    }else{
                        toast = Toast.makeText(mgr.context, data, Toast.LENGTH_SHORT);
                    }
                    break;
                case 13:
                    toast = Toast.makeText(mgr.context, R.string.earn_score_fail_network, Toast.LENGTH_SHORT);
                    break;
                // Unknown codes return here, so toast.show below is reached only after a toast has
                // been built.
                default:
                    return;
            }
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
