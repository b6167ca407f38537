/*
 * When the help tip finishes, stores false under the key need_show_p2p_help_tip2 through
 * PreferenceUtil.putBoolean2, using the fragment's activity as the context.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.config.HelpTipManager;
import com.branetec.vrclient.config.PreferenceUtil;

class P2PRadarHelpTipListener implements HelpTipManager.TipFinishListener {

    final P2PRadarFragment fragment;

    P2PRadarHelpTipListener(P2PRadarFragment owner)
    {
        fragment = owner;
    }
        
    @Override
	public void onFinished() {
        PreferenceUtil.putBoolean2(fragment.activity, "need_show_p2p_help_tip2",false);
    }

}
