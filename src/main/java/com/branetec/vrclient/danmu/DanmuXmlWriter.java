/*
 * write first turns the JSON text into a list, then serializes it, and closes the stream whether
 * or not either step worked. Invalid JSON throws before any XML is written, so the stream is
 * closed empty.
 */
package com.branetec.vrclient.danmu;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes fetched danmu (a JSON array of {time (s), text}) as Bilibili-format XML,
 * {@code <i><d p="time,1,25,16777215,0,0,0,0">text</d>...</i>}, and closes the stream.
 */
final class DanmuXmlWriter {

    void write(OutputStream out, String content) {
        try {
            List<DanmuInfo> danmus = parse(content);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "i");
            for (DanmuInfo info : danmus) {
                serializer.startTag(null, "d");
                // time is copied as the JSON string; for example, "12.5" gives p="12.5,1,25,...".
                // The other fields are the same for every item.
                serializer.attribute(null, "p", info.time + ",1,25,16777215,0,0,0,0");
                // The serializer escapes markup characters in the text.
                serializer.text(info.text);
                serializer.endTag(null, "d");
            }
            serializer.endTag(null, "i");
            serializer.endDocument();
            // Flushed before the finally block closes out.
            serializer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private List<DanmuInfo> parse(String content) throws Exception {
        List<DanmuInfo> danmus = new ArrayList<DanmuInfo>();
        JSONArray array = new JSONArray(content);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (json == null) {
                continue;
            }
            DanmuInfo info = new DanmuInfo();
            // Missing keys give a time of "0" and empty text.
            info.time = json.optString("time", "0");
            info.text = json.optString("text", "");
            // Texts are uploaded URL-encoded (LocalDanmu.saveDanmu), so they are decoded here.
            try {
                // Decoding also turns "+" into a space, so "a+b%21" becomes "a b!". Text with a
                // stray "%", such as "50%", throws and is kept as it is.
                info.text = URLDecoder.decode(info.text, "UTF-8");
            } catch (IllegalArgumentException e) {
                // not encoded: kept as it is
            }
            danmus.add(info);
        }
        return danmus;
    }
}
