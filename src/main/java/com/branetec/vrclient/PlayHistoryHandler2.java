/*
 * Main-thread dispatcher for the play history screen, driven by message codes from
 * LoadPlayHistoryRunnable, SavePlayHistoryRunnable and PlayHistorySelectListener. If the activity
 * is finished, nothing happens. Otherwise the loading indicator is hidden first, before any code
 * is handled, and exceptions are printed.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

import java.util.List;

class PlayHistoryHandler2 extends Handler {
   final VideoPlayHistoryActivity activity;

   PlayHistoryHandler2(VideoPlayHistoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);

      try {
         if(NetUtils.isActivityFinished(this.activity)) {
            return;
         }

         this.activity.hideLoading();
         switch(msg.what) {
         case 2:
            this.activity.loadView.showLoadFailed();
            return;
         case 3:
            // Code 3 replaces the records wholesale, leaving them empty when the list is null. The
            // adapter is notified only if it already exists.
            this.activity.records.clear();
            List list = (List)msg.obj;
            if(list != null) {
               this.activity.records.addAll(list);
            }

            this.activity.updateLoadingView();
            if(this.activity.adapter != null) {
               this.activity.adapter.notifyDataSetChanged();
            }

            this.activity.updateEditState(false);
            return;
         // Code 4 follows a delete: it reloads from the store and leaves edit mode. Code 5 only
         // refreshes the edit state after a selection change, and code 6 reloads without touching
         // the edit state.
         case 4:
            this.activity.loadRecords();
            this.activity.updateEditState(false);
            return;
         case 5:
            this.activity.updateEditState(false);
            return;
         case 6:
            this.activity.loadRecords();
            return;
         default:
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
