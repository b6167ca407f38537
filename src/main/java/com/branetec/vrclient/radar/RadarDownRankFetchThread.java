/*
 * Requests the ranking of files whose name matches activity.tvName on a worker thread, parses and
 * sorts the items, and passes the result to RadarDownRankTVResultActivity's handler. Message 1
 * carries the sorted list, 3 means the server returned no items, and 2 carries the server msg for
 * a non-200 code. A null response or any exception sends 2 with no text. These codes match the
 * cases RadarDownRankHandler handles.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.RankFileItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频下载排行请求 类
 *
 */
class RadarDownRankFetchThread extends Thread {
    final RadarDownRankTVResultActivity activity;
    RadarDownRankFetchThread(RadarDownRankTVResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try{

            String timestamp = "" + System.currentTimeMillis();
            //组装签名用的参数
            Map paramap = new HashMap();
            paramap.put("spid", AppConfig.partnerId);
            paramap.put("plat", AppConfig.platform);
            paramap.put("_ts", timestamp);
            paramap.put("fname",activity.tvName);

            //组装url的参数，fname需编码
            Map datamap1 = new HashMap();
            datamap1.put("spid", AppConfig.partnerId);
            datamap1.put("plat", AppConfig.platform);
            datamap1.put("_ts", timestamp);
            // The URL copy of fname is encoded while the signing map keeps the raw name. Both
            // share one timestamp, so the signature covers the unencoded values.
            datamap1.put("fname",URLEncoder.encode(activity.tvName,"UTF-8"));

            //签名后的url
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.adminFileByNameUrl+ NetUtils.buildQuery(datamap1, null)
                    +"&_sign="+NetUtils.buildSign(paramap, com.branetec.vrclient.radar.profile.AppConfig.signKey,"#");
            Logger.info(RadarDownRankTVResultActivity.TAG,"Get_down_TVReslutRank_file url:"+strurl);

            String dataStr = NetUtils.readResponse(NetUtils.httpGet(strurl));

            Logger.info(RadarDownRankTVResultActivity.TAG,"Get_down_TVReslutRank_file返回dataStr: "+dataStr);

            if (dataStr != null) {
                List<RankFileItem> searchs=new ArrayList<RankFileItem>();
                RankFileItem search = null;
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);
                if("200".equals(code)) //200请求成功
                {
                    String ret=NetUtils.getString("ret", jsonObject);
                    // ret is a JSON array delivered as a string, so it is read as text and parsed
                    // again.
                    JSONArray jsonArray=new JSONArray(ret);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        search = new RankFileItem();
                        search.mid=NetUtils.getString("mid", jsonObject2);
                        search.uid=NetUtils.getString("uid", jsonObject2);
                        search.name=NetUtils.getString("fname", jsonObject2);
                        search.size = JsonUtils.optLong("fsize", jsonObject2, 0);
                        search.path = NetUtils.getString("path", jsonObject2);

                        //解析mid中的文件名序号，为后面的排序做准备
                        if(search.mid.contains(".")){
                            // seq is the text after the first dot of mid, so "v.12" gives 12. Text
                            // after the dot that is not an integer, such as "v.1.2", makes
                            // parseInt throw. That abandons the whole list and ends in message 2.
                            // A mid without a dot leaves seq unassigned.
                            int idx = search.mid.indexOf(".");
                            String seqStr=null;
                            if(idx>-1){
                                seqStr = search.mid.substring(idx+1,search.mid.length());
                                if(!TextUtils.isEmpty(seqStr)){
                                    search.seq = Integer.parseInt(seqStr);
                                }
                            }
                        }

                        searchs.add(search);
                    }
                    // An empty ret array sends 3 rather than an empty list.
                    if(searchs.size()>0)
                    {
                        //按文件序号排序
                        Collections.sort(searchs,activity.new FileNameComparator());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = searchs;
                        activity.handler.sendMessage(msg);
                    }
                    else //没有数据
                    {
                        activity.handler.sendEmptyMessage(3);
                    }
                }
                else  //请求后返回错误
                {
                    Message msg = new Message();
                    msg.what = 2;
                    // msg may be null or empty; the handler falls back to its default text in both
                    // cases.
                    msg.obj = NetUtils.getString("msg", jsonObject);
                    activity.handler.sendMessage(msg);
                }
                return;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only for a null response or a caught exception. obj stays null here, so the
        // handler shows its default text.
        activity.handler.sendEmptyMessage(2);
    }
}
