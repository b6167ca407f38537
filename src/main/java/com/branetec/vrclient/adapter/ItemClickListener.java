/*
 * Opens the matching detail screen for a tapped search result, using the item's url field as a
 * type code. Exceptions from starting a screen are printed and swallowed.
 */
package com.branetec.vrclient.adapter;

import android.text.TextUtils;
import android.view.View;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.ContentInfo;
import com.branetec.vrclient.radar.DetailActivity;

class ItemClickListener implements android.view.View.OnClickListener {
    final SearchResultAdapter host;

    final ContentInfo item;

    ItemClickListener(SearchResultAdapter searchresultadapter, ContentInfo contentinfo) {
        super();
        host = searchresultadapter;
        item = contentinfo;
    }

    public void onClick(View v) {
        try {
            // "1" marks a video. Items that pass isVrld go to DetailActivity by id, and the rest
            // go to the video detail page with id and name.
            if ("1".equals(item.url)) {
                if (ContentInfo.isVrld(item)) {
                    DetailActivity.launchById(host.context, item.id);
                } else {
                    VideoDetailActivity.startDetailWithName(host.context, item.id, item.name);
                }
            } else if ("3".equals(item.url)) {
                // "3" marks a game. Its id is converted first, and nothing opens when the result
                // is empty. Any other code is ignored.
                String gameId = ContentInfo.toRealId(item.id);
                if (!TextUtils.isEmpty(gameId)) {
                    GameDetailActivity.startWithName(host.context, gameId, item.name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
