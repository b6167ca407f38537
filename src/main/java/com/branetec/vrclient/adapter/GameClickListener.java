/*
 * Click handler for a game row's content area that opens GameDetailActivity with the game's packId
 * and name. Any exception from the launch is printed, and the click is otherwise ignored.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.model.PackInfo;

class GameClickListener implements View.OnClickListener{
	GameListAdapter adapter;
	PackInfo game;
	GameClickListener(GameListAdapter a,PackInfo p) {
		adapter=a;game=p;
	}
	@Override
	public void onClick(View v) {
		try {
            GameDetailActivity.startWithName(adapter.context, 
            		game.packId, game.name);
        }catch(Exception e) {
            e.printStackTrace();
        }
	}
}
