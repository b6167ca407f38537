// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: reads danmaku data for a parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
	void load(InputStream in) throws IllegalDataException;

	IDataSource<?> getDataSource();
}
