/*
 * Message record delivered to IRpcListener; the constructor zeroes the ints and gives each text
 * field a 256-byte buffer.
 */
package Rpc;

public class RpcMsg {
	public int cmd;
	public int fd;
	public int intparam1;
	public int intparam2;
	public byte[] str0;
	public byte[] str1;
	public byte[] str2;
	public RpcMsg() {
		cmd = 0;
		fd  = 0;
		intparam1 = 0;
		intparam2 = 0;
		str0 = new byte[256];
		str1 = new byte[256];
		str2 = new byte[256];
	}
}
