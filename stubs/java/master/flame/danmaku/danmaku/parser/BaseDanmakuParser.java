// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: the parser base the app's danmu parsers extend.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

	protected IDataSource<?> mDataSource;
	private IDanmakus danmakus;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	/** Parses once, on first use. */
	public IDanmakus getDanmakus() {
		if (danmakus == null) {
			danmakus = parse();
		}
		return danmakus;
	}

	protected abstract IDanmakus parse();
}
