/*
 * Runnable that builds a signed live-info request for owner.liveId, fetches it over HTTP GET and
 * passes the response to parseLiveInfo. It sends message 3 when the response is non-null and a
 * livePlayable results. A null response, a null livePlayable or any exception falls through to
 * message 4, so the handler always receives exactly one of the two codes.
 */
package com.pelvevik.app;

class SignedZhiboUrlTask implements Runnable {
    final VideoPlayerActivity owner;

    SignedZhiboUrlTask( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        // One timestamp is used for both the signed string and the t parameter, so the two match.
        long timestamp = System.currentTimeMillis();
        try {
            // Request signature: MD5 over the '#'-joined fields plus the salt
            String md5Input;
            // When partnerId is "0", the partner field is left out of the signed string, yet
            // spid=0 is still sent in the query.
            if (com.branetec.vrclient.config.AppConfig.partnerId.equals("0")) {
                md5Input = "zhibo#"
                        + com.branetec.vrclient.config.AppConfig.platform + "#"
                        + timestamp + "#" + owner.liveId + "#"
                        + "YOUR_SIGN_SALT";
            } else {
                md5Input = "zhibo#"
                        + com.branetec.vrclient.config.AppConfig.platform + "#"
                        + com.branetec.vrclient.config.AppConfig.partnerId + "#"
                        + timestamp + "#" + owner.liveId + "#"
                        + "YOUR_SIGN_SALT";
            }

            // The query carries plat, act=zhibo, c as the MD5 signature, t, spid and id, using the
            // same values that went into the signed fields.
            String requestUrl = com.branetec.vrclient.config.AppConfig.MINFO_URL
                    + "plat=" + com.branetec.vrclient.config.AppConfig.platform
                    + "&act=zhibo&c="
                    + com.branetec.vrclient.radar.profile.Md5Utils.md5(md5Input) + "&t="
                    + timestamp + "&spid="
                    + com.branetec.vrclient.config.AppConfig.partnerId + "&id="
                    + owner.liveId;

            com.branetec.vrclient.config.Logger.debug(VideoPlayerActivity.TAG,
                    "MD5="
                            + com.branetec.vrclient.radar.profile.Md5Utils.md5(md5Input));
            com.branetec.vrclient.config.Logger.debug(VideoPlayerActivity.TAG,
                    "url=" + requestUrl);

            String response = com.branetec.vrclient.config.NetUtils
                    .readResponse(com.branetec.vrclient.config.NetUtils.httpGet(requestUrl));
            com.branetec.vrclient.config.Logger.debug(VideoPlayerActivity.TAG,
                    "data=" + response);

            if (response != null) {
                owner.parseLiveInfo(response);
                // Success depends only on livePlayable being non-null after parseLiveInfo. On
                // success the task returns early, so message 4 is not also sent.
                if (owner.livePlayable != null) {
                    owner.handler.sendEmptyMessage(3);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached on every failure path: a null response, a null livePlayable or a
        // caught exception.
        owner.handler.sendEmptyMessage(4);
    }
}
