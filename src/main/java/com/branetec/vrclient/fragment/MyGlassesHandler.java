/*
 * Turns the status codes of MyGlassesFragment's load and save tasks into UI changes, on the looper
 * of the thread that created it. Codes 1 and 2 come from the load task, and 10 and 11 from the
 * save task; any other code only hides the loading state.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.branetec.vrclient.config.Logger;

class MyGlassesHandler extends Handler {
    final MyGlassesFragment fragment;

    MyGlassesHandler (MyGlassesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage (Message msg) {
        try {
            // Every message, the save results included, first hides the loading state.
            fragment.hideLoading();
            switch (msg.what) {

                case 1:
                    fragment.loadAnimView.showLoadFailed();
                    break;

                case 2:
                    try {
                        Logger.debug(MyGlassesFragment.TAG, "succ ");
                        // The worker fills parsedList; copying it into deviceList here means the
                        // grid's list changes only on this handler's thread.
                        fragment.deviceList.clear();
                        fragment.deviceList.addAll(fragment.parsedList);
                        fragment.scrollView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(fragment.iconUrl, fragment.topImage, fragment.imageOptions);
                        // The grid height is adjusted before the adapter is told the data changed.
                        fragment.resizeGridView();
                        if (fragment.gridAdapter != null) {
                            fragment.gridAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // This inner catch keeps a failure in the refresh from reaching the outer
                        // one; either way it is only printed.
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
