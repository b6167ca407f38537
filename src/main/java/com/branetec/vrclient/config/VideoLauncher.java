/*
 * Starts video playback from the app's different sources. Each method first sets or clears the
 * shared AppConfig.playList. It then targets HandleKeyTipsActivity when shouldShowTips is true and
 * VideoPlayerActivity otherwise, putting the same extras on the intent either way. The methods
 * differ in which playlist they store, whether they check the network first, and the values of
 * extras such as online, zhibo, need_save_play_history and is_radar_video. Any exception is
 * printed and no activity starts.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.stats.agent.Analytics;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.HandleKeyTipsActivity;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.branetec.vrclient.model.MediaItem;
import com.branetec.vrclient.model.NetVideoInfo;

import java.util.HashMap;
import java.util.List;

public class VideoLauncher {
    public static void playVideoItem(Context context, final MediaItem mediaItem, int index, List<MediaItem> mediaList) {
        try {
            // Only items whose enabled flag is set need a network; a disabled item goes ahead
            // offline.
            if (!NetUtils.isNetworkAvailable(context) && mediaItem.isEnabled()) {
                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            AppConfig.playList.setItems(mediaList, false);
            Intent intent;
            // The extras below are put on whichever intent is chosen here.
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            // online mirrors the item's enabled flag, the same flag that gates the network check
            // above.
            intent.putExtra("online", mediaItem.enabled);
            intent.putExtra("title", mediaItem.getTitle(true));
            // Index is the chosen item's position in the list passed in.
            intent.putExtra("index", index);
            intent.putExtra("videoPath", mediaItem.getSubtitle(true));
            intent.putExtra("zhibo", false);
            // The id extra carries the item's subtitle field.
            intent.putExtra("id", mediaItem.subtitle);
            // is_tv_play comes from NetVideoInfo.isOne applied to the item's category.
            intent.putExtra("is_tv_play", NetVideoInfo.isOne(mediaItem.category));
            intent.putExtra("need_save_play_history", true);
            intent.putExtra("is_radar_video", false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playLocalVideo(Context context, final LocalVideoInfo localVideo, int index, List<LocalVideoInfo> localVideoList) {
        try {
            // Local and media-item lists are stored with false as the second argument; the network
            // lists below pass true.
            AppConfig.playList.setItems(localVideoList, false);
            Intent intent;
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            // Each call logs a native_video_play analytics event whose videoName is the url field.
            map.put("videoName", localVideo.url);
            Analytics.onEvent(context, "native_video_play", map);
            intent.putExtra("online", false);
            // title is sent from the url field and videoPath from the title field.
            intent.putExtra("title", localVideo.url);
            intent.putExtra("index", index);
            intent.putExtra("videoPath", localVideo.title);
            intent.putExtra("zhibo", false);
            intent.putExtra("is_tv_play", false);
            intent.putExtra("need_save_play_history", true);
            intent.putExtra("is_radar_video", false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playSharePlayVideo(Context context, final NetVideoInfo netVideo, int index, List<NetVideoInfo> netVideoList) {
        try {
            Logger.debug("StartVideoUtils", "StartVideoUtils/startSharePlayActivity_Net");
            // Unlike playOnlineVideo, this path sets need_save_play_history to false and sends no
            // is_show_tv extra.
            AppConfig.playList.setItems(netVideoList, true);
            Intent intent;
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            intent.putExtra("online", true);
            intent.putExtra("title", netVideo.getTitle(true));
            intent.putExtra("index", index);
            intent.putExtra("videoPath", netVideo.getSubtitle(true));
            intent.putExtra("zhibo", false);
            intent.putExtra("id", netVideo.id);
            // Here isOne reads the attrs field, not category as for media items.
            intent.putExtra("is_tv_play", NetVideoInfo.isOne(netVideo.attrs));
            intent.putExtra("need_save_play_history", false);
            intent.putExtra("is_radar_video", false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playOnlineVideo(Context context, final NetVideoInfo netVideo, int index, List<NetVideoInfo> netVideoList,boolean isShowTv) {
        try {
            Logger.debug("StartVideoUtils", "StartVideoUtils/startPlayActivity_Net");
            AppConfig.playList.setItems(netVideoList, true);
            Intent intent;
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            intent.putExtra("online", true);
            intent.putExtra("title", netVideo.getTitle(true));
            intent.putExtra("index", index);
            intent.putExtra("videoPath", netVideo.getSubtitle(true));
            intent.putExtra("zhibo", false);
            intent.putExtra("id", netVideo.id);
            intent.putExtra("is_tv_play", NetVideoInfo.isOne(netVideo.attrs));
            intent.putExtra("need_save_play_history", true);
            intent.putExtra("is_radar_video", false);
            // Only this method sends is_show_tv.
            intent.putExtra("is_show_tv",isShowTv);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playLocalFile(Context context, String name, String path) {
        try {
            // A null list goes in, matching the fixed index of 0 below.
            AppConfig.playList.setItems(null, false);
            Intent intent;
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            intent.putExtra("online", false);
            intent.putExtra("title", name);
            intent.putExtra("index", 0);
            intent.putExtra("videoPath", path);
            intent.putExtra("zhibo", false);
            intent.putExtra("is_tv_play", false);
            intent.putExtra("need_save_play_history", true);
            intent.putExtra("is_radar_video", false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playLiveStream(Context context, String id, String title, String url) {
        try {
            // The network is checked before the playlist is cleared, so an offline call leaves the
            // current list alone.
            if (!NetUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            // A live stream keeps no playlist: the shared list is cleared when present instead of
            // being replaced.
            if (AppConfig.playList != null) {
                AppConfig.playList.clear();
            }
            Intent intent;
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            intent.putExtra("online", true);
            intent.putExtra("title", title);
            intent.putExtra("index", 0);
            intent.putExtra("videoPath", url);
            // zhibo is true only here; every other method sends false.
            intent.putExtra("zhibo", true);
            intent.putExtra("id", id);
            intent.putExtra("is_tv_play", false);
            intent.putExtra("need_save_play_history", true);
            intent.putExtra("is_radar_video", false);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playRadarVideo(Context context, List<NetVideoInfo> mList, int index) {
        try {
            // Radar videos are always sent as online, so with no network the method shows a toast
            // and returns early.
            if (!NetUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            AppConfig.playList.setItems(mList, true);
            Intent intent;
            if(HandleKeyTipsActivity.shouldShowTips(context)){
                intent=new Intent(context,HandleKeyTipsActivity.class);
            }else{
                intent=new Intent(context, VideoPlayerActivity.class);
            }
            intent.putExtra("online", true);
            // index must be inside mList; otherwise get throws, the catch prints it and no
            // activity starts, though the playlist is already set. getTitle and getSubtitle get
            // false here, where the other network methods pass true.
            intent.putExtra("title", mList.get(index).getTitle(false));
            intent.putExtra("index", index);
            intent.putExtra("videoPath", mList.get(index).getSubtitle(false));
            intent.putExtra("zhibo", false);
            intent.putExtra("id", mList.get(index).id);
            intent.putExtra("is_tv_play", false);
            // Radar plays save no history and are flagged with is_radar_video; this is the only
            // method that sets it to true.
            intent.putExtra("need_save_play_history", false);
            intent.putExtra("is_radar_video", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
