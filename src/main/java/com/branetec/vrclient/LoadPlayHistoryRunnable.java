/*
 * Background load of the play history list. It reads all records from VideoHistoryStore, prunes
 * local entries whose file is gone, sorts the rest with the activity's RecordComparator and hands
 * the list to the activity's handler. Message 3 carries the list, which is null when the store
 * returned null; message 2 reports any exception.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.VideoHistoryStore;
import com.branetec.vrclient.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadPlayHistoryRunnable implements Runnable {
   final VideoPlayHistoryActivity activity;

   LoadPlayHistoryRunnable(VideoPlayHistoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      try {
         List list = VideoHistoryStore.loadAll(this.activity.getApplicationContext());
         if(list != null) {
            // Removals are gathered here and applied after the loop, because removing by index
            // while iterating would skip the following item.
            ArrayList removed = new ArrayList();

            // Drop local records whose file path is empty or no longer exists
            for(int i = 0; i < list.size(); ++i) {
               MediaItem media = (MediaItem)list.get(i);
               // Only items whose isEnabled() is false are checked. Their label is treated as a
               // file path, and the store entry is deleted by name.
               if(!media.isEnabled()) {
                  if(!TextUtils.isEmpty(media.label)) {
                     if(!(new File(media.label)).exists()) {
                        removed.add(media);
                        VideoHistoryStore.removeHistory(this.activity.getApplicationContext(), media.name);
                     }
                  } else {
                     removed.add(media);
                     VideoHistoryStore.removeHistory(this.activity.getApplicationContext(), media.name);
                  }
               }
            }

            list.removeAll(removed);
            Collections.sort(list, this.activity.new RecordComparator());
         }

         // Sent for both null and non-null lists; PlayHistoryHandler2 adds nothing to its records
         // when the list is null.
         Message message = new Message();
         message.what = 3;
         message.obj = list;
         this.activity.handler.sendMessage(message);
      } catch (Exception e) {
         e.printStackTrace();
         this.activity.handler.sendEmptyMessage(2);
      }

   }
}
