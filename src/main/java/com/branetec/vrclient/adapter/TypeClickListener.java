/*
 * Click handler for a category's look-more area that forwards the category id to the adapter's
 * typeClickListener, and does nothing while none is set.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.model.CategoryInfo;

class TypeClickListener implements View.OnClickListener{
	GameListAdapter adapter;
	CategoryInfo category;
	TypeClickListener(GameListAdapter a,CategoryInfo t) {
		adapter=a;category=t;
	}
	@Override
	public void onClick(View v) {
		if(adapter.typeClickListener!=null){
			adapter.typeClickListener.onTypeClick(category.id);
		}
	}
}
