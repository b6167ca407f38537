// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: gives the loader for a danmaku file format.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

	public static final String TAG_BILI = "bili";

	/** The loader for tag, or null for a format other than TAG_BILI. */
	public static ILoader create(String tag) {
		// Only "bili" gets a loader here, so "acfun" gives null, unlike DanmakuFlameMaster, which
		// also has an AcFun loader.
		if (TAG_BILI.equalsIgnoreCase(tag)) {
			return new StreamLoader();
		}
		return null;
	}

	/** Hands the loaded stream on as it is; the parser reads the XML from it. */
	private static class StreamLoader implements ILoader, IDataSource<InputStream> {
		private InputStream stream;

		@Override
		public void load(InputStream in) throws IllegalDataException {
			if (in == null) {
				throw new IllegalDataException(new NullPointerException("stream"));
			}
			stream = in;
		}

		@Override
		public IDataSource<?> getDataSource() {
			return this;
		}

		@Override
		public InputStream data() {
			return stream;
		}
	}
}
