// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: a plain list of danmaku items.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.b.b.d;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

	/**
	 * Keeps insertion order here; DanmakuFlameMaster's Danmakus sorts by time.
	 */
	private final List<d> items = new ArrayList<d>();

	@Override
	public boolean addItem(d item) {
		return items.add(item);
	}

	@Override
	public int size() {
		return items.size();
	}
}
