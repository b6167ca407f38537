/*
 * When the recommendation help tip finishes, stores false under the preference key
 * need_show_recommend_help_tip for the fragment's activity.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.config.HelpTipManager;
import com.branetec.vrclient.config.PreferenceUtil;

class RecommendHelpTipListener implements HelpTipManager.TipFinishListener {
    final VideoRecommendFragment fragment;

    RecommendHelpTipListener(VideoRecommendFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onFinished() {
        PreferenceUtil.putBoolean2(fragment.activity,
                "need_show_recommend_help_tip", false);
    }
}
