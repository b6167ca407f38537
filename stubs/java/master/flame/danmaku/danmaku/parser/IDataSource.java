// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: what a loader hands to a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
	T data();
}
