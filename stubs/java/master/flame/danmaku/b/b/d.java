// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: one danmaku item (the library's BaseDanmaku, under its shipped obfuscated name).
package master.flame.danmaku.b.b;

public class d {
	/** Show time in ms from the start of the video. */
	public long time;
	public CharSequence text;
}
