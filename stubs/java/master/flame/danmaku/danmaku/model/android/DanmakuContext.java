// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: the display settings handed to the view with a parser; it holds none here.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {

	public static DanmakuContext create() {
		return new DanmakuContext();
	}
}
