/*
 * Settings passed to RpcConnect.startRpc; the constructor sets devtype and version to 1 and
 * allocates an empty 256-byte extra buffer.
 */
package Rpc;

public class RpcStartInfo {
	public String devname;
	public int ishardcode;
	public int devwid;
	public int devhei;
	public int max_fps;
	public int devtype;
	public byte[] extra;
	public int version;
	
	public RpcStartInfo(String devname, int wid, int hei, int max_fps, int hardcode) {
		this.devname = devname;
		this.ishardcode = hardcode;
		this.devwid = wid;
		this.devhei = hei;
		this.max_fps = max_fps;
		this.devtype = 1;
		this.extra = new byte[256];
		this.version = 1;
	}
}
