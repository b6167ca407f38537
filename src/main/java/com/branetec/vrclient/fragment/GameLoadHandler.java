/*
 * Handles game-list load results sent by GameTypeLoader to the fragment's handler. Codes 1
 * (network data) and 3 (cached data) get the same treatment: the loading views are hidden, the
 * content is revealed and the list is refreshed. Code 2 handles failure, and unknown codes do
 * nothing. Exceptions from the UI calls are caught and printed.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class GameLoadHandler extends Handler
{
    final NewGameFragment fragment;

    GameLoadHandler(NewGameFragment param)
    {
        this.fragment = param;
    }

    /**
     * 这是处理游戏列表加载结果的Handler
     * */
    public void handleMessage(Message msg) {
        try {
            // A result that arrives after the activity has finished is dropped before any view is
            // touched.
            if (NetUtils.isActivityFinished(this.fragment.activity)) {
                return;
            }
            switch (msg.what) {
                case 1:
                    this.fragment.hideLoading();
                    this.fragment.loadView.hideLoading();
                    this.fragment.contentView.setVisibility(View.VISIBLE);
                    this.fragment.updateGameList();
                    break;
                case 2:
                    this.fragment.hideLoading();
                    // A failure keeps a list already on screen; the error state appears only when
                    // the list is empty, and the toast only when the device is also offline.
                    if (this.fragment.gameList != null && !this.fragment.gameList.isEmpty()) {
                        return;
                    }
                    this.fragment.showErrorState();
                    if (NetUtils.isNetworkAvailable(this.fragment.activity)) {
                        return;
                    }
                    Toast.makeText(this.fragment.activity, R.string.no_network,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    this.fragment.hideLoading();
                    this.fragment.loadView.hideLoading();
                    this.fragment.contentView.setVisibility(View.VISIBLE);
                    this.fragment.updateGameList();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
