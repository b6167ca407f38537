/*
 * Applies the status codes from MyHandleFragment's load and save tasks to the UI, on the looper of
 * the thread that created it. Codes 1 and 2 come from the load task, and 10 and 11 from the save
 * task; other codes only end the loading state.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.branetec.vrclient.config.Logger;

class MyHandleHandler extends Handler {
    final MyHandleFragment fragment;

    MyHandleHandler(MyHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Loading is hidden for every code, before the switch.
            fragment.hideLoading();
            switch (msg.what) {
                case 1:
                    fragment.loadView.showLoadFailed();
                    break;

                case 2:
                    try {
                        Logger.debug(MyHandleFragment.TAG, "succ ");
                        // The worker fills parsedList; copying it into devices here keeps the
                        // adapter's list changing only on this thread.
                        fragment.devices.clear();
                        fragment.devices.addAll(fragment.parsedList);
                        fragment.scrollView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(fragment.iconUrl, fragment.topImage, fragment.imageOptions);
                        // The grid height is adjusted before notifyDataSetChanged.
                        fragment.adjustGridHeight();
                        if (fragment.deviceAdapter != null) {
                            fragment.deviceAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Failures in the refresh are printed here, so they do not reach the outer
                        // catch.
                        e.printStackTrace();
                    }
                    break;

                case 10:
                    Toast.makeText(fragment.activity, R.string.save_succ, Toast.LENGTH_SHORT).show();
                    break;

                case 11:
                    Toast.makeText(fragment.activity, R.string.save_fail, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
