// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: the view that draws danmaku over the video. It draws nothing here; it only takes the parser.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

	private boolean prepared;

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** prepare(parser, context): parses the danmaku and marks the view prepared. */
	public void a(BaseDanmakuParser parser, DanmakuContext context) {
		if (parser != null) {
			parser.getDanmakus();
		}
		prepared = true;
	}

	/** isPrepared(). */
	public boolean c() {
		return prepared;
	}

	// The player's calls, under the library's own names: nothing is drawn, so they only keep state.
	private master.flame.danmaku.a.l.a_2 callback;

	/**
	 * Only stored here and never called, whereas DanmakuFlameMaster calls its prepared callback
	 * once the parsed danmaku are ready.
	 */
	public void setCallback(master.flame.danmaku.a.l.a_2 callback) {
		this.callback = callback;
	}

	public void start(long position) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void seekTo(Long position) {
	}

	public void stop() {
	}

	public void release() {
		prepared = false;
	}
}
