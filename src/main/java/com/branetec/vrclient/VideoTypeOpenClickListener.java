/*
 * Opens VideoTypeActivity for one category from the adapter's activity, passing the item's id,
 * name, image and detail, plus a true flag, to launchWithDetails.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.model.CategoryItem;

class VideoTypeOpenClickListener implements View.OnClickListener {
   final AllVideoHejiActivity.HejiAdapter adapter;
   final CategoryItem item;

   VideoTypeOpenClickListener(AllVideoHejiActivity.HejiAdapter adapter, CategoryItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void onClick(View v) {
      VideoTypeActivity.launchWithDetails(this.adapter.activity, this.item.id, this.item.name, true, this.item.image, this.item.detail);
   }
}
