// Stand-in for the DanmakuFlameMaster danmaku library, which no registry serves: the drawing timer (the library's DanmakuTimer, under its shipped obfuscated name).
package master.flame.danmaku.b.b;

public class f {
}
