/*
 * Describes one slider entry parsed from JSON, with static helpers that classify it by its "stype"
 * link type and set a 360 or 3D badge on an ImageView. fromJson reads the common fields for every
 * entry and parses the nested "att" score and level only when isMain is true. getDisplayImage
 * chooses which image to load, and the badge methods turn the "1" flags in be_qj and v_3d into a
 * drawable and a visibility.
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;

import org.json.JSONObject;

public class SliderInfo {

    public String title;

    public String image;
    public String id;
    public String seriesName;
    public String type;

    public String is3d;
    public String pixelFormat;
    public String is360;
    public String videoScore;
    public String level;

    public String imageUrl;
    public String linkUrl;
    public String detailDesc;

    /**
     * Values that the "stype" field is compared against by the is* helpers.
     */
    public class LinkType {
        public final static String VIDEO_DETAIL = "v_detail", GAME_DETAIL = "g_detail", EXT_LINK = "ext_link",
                INNER_LINK = "inner_link", VIDEO_HEJI = "v_heji";
    }

    public static boolean isVideoDetail(SliderInfo sliderInfo) {
        // The constant is the receiver of equals, so a null type returns false rather than
        // throwing.
        return LinkType.VIDEO_DETAIL.equals(sliderInfo.type);
    }

    public static boolean isGameDetail(SliderInfo sliderInfo) {
        return LinkType.GAME_DETAIL.equals(sliderInfo.type);
    }

    public static boolean isExtLink(SliderInfo sliderInfo) {
        return LinkType.EXT_LINK.equals(sliderInfo.type);
    }

    public static boolean isInnerLink(SliderInfo sliderInfo) {
        return LinkType.INNER_LINK.equals(sliderInfo.type);
    }

    public static boolean isVideoCollection(SliderInfo sliderInfo) {
        return LinkType.VIDEO_HEJI.equals(sliderInfo.type);
    }

    /**
     * Prefers img_url and falls back to img when img_url is null or empty.
     */
    public String getDisplayImage() {
        if (TextUtils.isEmpty(imageUrl)) {
            return image;
        } else {
            return imageUrl;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public static SliderInfo fromJson(JSONObject json, boolean isMain) {
        if (json != null) {
            try {
                SliderInfo sliderInfo = new SliderInfo();
                sliderInfo.id = JsonUtils.getString("id", json);
                sliderInfo.image = JsonUtils.getString("img", json);
                sliderInfo.seriesName = JsonUtils.getString("sname", json);
                sliderInfo.type = JsonUtils.getString("stype", json);

                sliderInfo.is3d = JsonUtils.getString("v_3d", json);
                sliderInfo.pixelFormat = JsonUtils.getString("v_px", json);
                sliderInfo.is360 = JsonUtils.getString("be_qj", json);

                sliderInfo.title = JsonUtils.getString("stitle", json);

                sliderInfo.imageUrl = JsonUtils.getString("img_url", json);
                sliderInfo.linkUrl = JsonUtils.getString("slink_url", json);
                sliderInfo.detailDesc = JsonUtils.getString("detail_des", json);
                // Only main entries read "att"; for others videoScore and level stay null.
                if (isMain) {
                    String attrs = JsonUtils.optString("att", json, "");
                    // Skips an empty value, "[]" and the literal text "null"; inside, a missing
                    // score or level becomes an empty string, and a parse failure makes the whole
                    // method return null.
                    if (!TextUtils.isEmpty(attrs) && attrs.compareTo("[]") != 0 && !attrs.equals("null")) {
                        JSONObject jattr = new JSONObject(attrs);
                        sliderInfo.videoScore = JsonUtils.optString("score", jattr, "");
                        sliderInfo.level = JsonUtils.optString("level", jattr, "");
                        Logger.debug(SliderInfo.class.getSimpleName(), "video_score : "+sliderInfo.videoScore+" ,level: "+sliderInfo.level);
                    }
                }

                return sliderInfo;
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return null;
    }


    public static void setBadge(ImageView ivBadge, SliderInfo sliderInfo) {
        int resId = 0;
        boolean visible = false;
        if (sliderInfo != null) {
            // 360 is checked before 3D, so an entry flagged as both shows only the 360 badge; only
            // the exact string "1" counts as set.
            if ("1".equals(sliderInfo.is360)) {
                resId = R.drawable.video_icon_type_360;
                ivBadge.setImageResource(resId);
                visible = true;
            } else if ("1".equals(sliderInfo.is3d)) {
                resId = R.drawable.video_icon_type_3d;
                ivBadge.setImageResource(resId);
                visible = true;
            }
        }

        // need not show badge
        if (!visible) {
            ivBadge.setVisibility(View.GONE);
        } else {
            ivBadge.setVisibility(View.VISIBLE);
        }
    }

    public static void setBadgeWithLimit(ImageView ivBadge, SliderInfo sliderInfo, int cnt) {
        int resId = 0;
        boolean visible = false;
        if (sliderInfo != null) {
            String title = sliderInfo.getTitle();
            // A title longer than cnt characters hides the badge and returns before any image is
            // set; e.g. with cnt 8 a 10-character title hides it, while an 8-character one goes on
            // to the flag checks below.
            if (title != null && title.length() > cnt){
                ivBadge.setVisibility(View.GONE);
                return;
            }

            if ("1".equals(sliderInfo.is360)) {
                resId = R.drawable.video_icon_type_360;
                ivBadge.setImageResource(resId);
                visible = true;
            } else if ("1".equals(sliderInfo.is3d)) {
                resId = R.drawable.video_icon_type_3d;
                ivBadge.setImageResource(resId);
                visible = true;
            }
        }

        // need not show badge
        if (!visible) {
            ivBadge.setVisibility(View.GONE);
        } else {
            ivBadge.setVisibility(View.VISIBLE);
        }
    }
}
