// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: the draw handler (DrawHandler, under its shipped obfuscated names), here only its callback type.
package master.flame.danmaku.a;

import master.flame.danmaku.b.b.d;
import master.flame.danmaku.b.b.f;

public class l {

	/** DrawHandler.Callback: a() prepared, a(f) timer update, a(d) item shown, b() drawing finished. */
	public interface a_2 {
		void a();

		void a(f timer);

		void a(d item);

		void b();
	}
}
