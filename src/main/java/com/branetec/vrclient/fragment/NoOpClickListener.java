/*
 * Click listener with an empty onClick, so clicks on its view lead to no action.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class NoOpClickListener
        implements View.OnClickListener
{
    final NewGameFragment fragment;

    NoOpClickListener(NewGameFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
    }
}
