/*
 * Device description fields that RpcConnect.rpcGetDevInfo is given to fill.
 */
package Rpc;

public class RpcDevInfo {
	public int ishardcode;
	public int devwid;
	public int devhei;
	public int max_fps;
	public int devtype;
	public byte[] extra = new byte[200];
	public int version;
}
