/*
 * Walks pull events to the end of the document, adds one item per d element and closes the stream
 * in finally. An exception stops the walk but keeps the items already added, so a cut-off file
 * gives a partial list.
 */
package com.branetec.vrclient.danmu;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.b.b.d;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the Bilibili-format danmu file (as DanmuXmlWriter writes it) from the loader's stream:
 * one item per {@code <d p="time,...">text</d>}, time in seconds.
 */
final class DanmuXmlParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        // No source, or a source that is not a stream, yields an empty collection, never null.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        InputStream in = (InputStream) mDataSource.data();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String p = parser.getAttributeValue(null, "p");
                    d item = new d();
                    // The first field of p is in seconds; for example, "12.5,1,25,..." gives
                    // 12500. A missing p throws and ends parsing.
                    item.time = (long) (Float.parseFloat(p.split(",")[0]) * 1000);
                    // nextText leaves the parser on the closing tag, so the next() below moves
                    // past it.
                    item.text = parser.nextText();
                    danmakus.addItem(item);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return danmakus;
    }
}
