/*
 * Parser that ignores its data source and yields an empty Danmakus; LocalDanmu.readDanmuParser
 * returns it when no saved danmu file exists.
 */
package com.branetec.vrclient.danmu;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

final class FreshDanmuParser extends BaseDanmakuParser {

    protected Danmakus createParser() {
        return new Danmakus();
    }

    @Override
    protected IDanmakus parse() {
        return createParser();
    }
}
