// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: thrown by a loader for data it cannot read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
