// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: a set of danmaku items.
package master.flame.danmaku.danmaku.model;

import master.flame.danmaku.b.b.d;

public interface IDanmakus {
	boolean addItem(d item);

	int size();
}
