/*
 * Main-thread state machine for the sub-type video grid, keyed by message codes. Code 1 redirects
 * to 2 on the first page and to 3 on later pages, based on currentPage. Codes 4 and 5 render
 * loaded data, 6 marks the last page, and 7 shows the empty view for page 0. Nothing runs once the
 * activity is finished, and exceptions are printed.
 */
package com.branetec.vrclient;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class SubTypeHandler extends Handler {
   final VideoSubTypeActivity activity;

   SubTypeHandler(VideoSubTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      try {
         if(NetUtils.isActivityFinished(this.activity)) {
            return;
         }

         // Every message ends the scroll view's page load; only message 6 (last page) blocks further loads.
         this.activity.scrollView.setLoading(false);
         Toast toast;
         switch(msg.what) {
         // Re-dispatches through the handler instead of handling inline, so the failure is
         // processed as a separate message.
         case 1:
            if(this.activity.currentPage == 0) {
               this.activity.handler.sendEmptyMessage(2);
            } else {
               this.activity.handler.sendEmptyMessage(3);
            }
            return;
         case 2:
            this.activity.finishLoading();
            this.activity.loadView.showLoadFailed();
            // The no_network toast appears only when the network is unavailable; otherwise the
            // failed view shows with no toast.
            if(!NetUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
               toast = Toast.makeText(this.activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT);
               break;
            }
            return;
         case 3:
            this.activity.finishLoading();
            toast = Toast.makeText(this.activity, R.string.load_data_fail, Toast.LENGTH_SHORT);
            break;
         // Code 4 refreshes the list, status bar and adapter without changing view visibility.
         // When arg1 is 1, it also posts a SmoothScrollDownRunnable 100 ms later.
         case 4:
            this.activity.refreshList();
            this.activity.setupStatusBar();
            if(this.activity.gridAdapter != null) {
               this.activity.gridAdapter.notifyDataSetChanged();
            }

            if(1 == msg.arg1) {
               this.activity.handler.postDelayed(new SmoothScrollDownRunnable(this), 100L);
            }
            return;
         // Code 5 first hides the load view, shows the scroll view and grid, and enables pull-up,
         // then refreshes like code 4.
         case 5:
            this.activity.finishLoading();
            this.activity.loadView.setVisibility(View.INVISIBLE);
            this.activity.scrollView.setVisibility(View.VISIBLE);
            this.activity.scrollView.setPullUpEnabled(true);
            this.activity.gridView.setVisibility(View.VISIBLE);
            this.activity.refreshList();
            this.activity.setupStatusBar();
            if(this.activity.gridAdapter != null) {
               this.activity.gridAdapter.notifyDataSetChanged();
            }
            return;
         case 6:
            this.activity.scrollView.setLoading(true);
            toast = Toast.makeText(this.activity.getApplicationContext(), R.string.last_page, Toast.LENGTH_SHORT);
            break;
         case 7:
            // On later pages an empty result changes nothing on screen.
            if(this.activity.currentPage == 0) {
               this.activity.scrollView.setVisibility(View.VISIBLE);
               this.activity.gridView.setVisibility(View.GONE);
               this.activity.loadView.showEmpty();
            }
            return;
         default:
            return;
         }

         // Only code 2 while offline, code 3 and code 6 reach this line; every other case returns
         // inside the switch.
         toast.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
