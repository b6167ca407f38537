/*
 * Background delete of checked play history records: MediaItem.filterChecked picks them from the
 * activity's records, then the store is either cleared or each item is removed by name. Message 4
 * is sent afterwards on every path, including after an exception.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.VideoHistoryStore;
import com.branetec.vrclient.model.MediaItem;

import java.util.Iterator;
import java.util.List;

class SavePlayHistoryRunnable implements Runnable {
   final VideoPlayHistoryActivity activity;

   SavePlayHistoryRunnable(VideoPlayHistoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      try {
         List selected = MediaItem.filterChecked(this.activity.records);
         if(selected != null) {
            // When the checked count equals the record count, one clearHistory call replaces the
            // per-item removal.
            if(selected.size() == this.activity.records.size()) {
               VideoHistoryStore.clearHistory(this.activity.getApplicationContext());
            } else {
               Iterator iterator = selected.iterator();

               while(iterator.hasNext()) {
                  MediaItem item = (MediaItem)iterator.next();
                  VideoHistoryStore.removeHistory(this.activity.getApplicationContext(), item.name);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.activity.handler.sendEmptyMessage(4);
   }
}
