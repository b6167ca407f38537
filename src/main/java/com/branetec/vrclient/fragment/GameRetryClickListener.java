/*
 * Retry handler that clears the load view's state and then starts the game list load again.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class GameRetryClickListener
        implements View.OnClickListener
{
    final NewGameFragment fragment;

    GameRetryClickListener(NewGameFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        this.fragment.loadView.hideLoading();
        this.fragment.loadGames();
    }
}
