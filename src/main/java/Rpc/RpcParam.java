/*
 * Request and response record exchanged through rpcRequest and IRpcResponse.
 */
package Rpc;

public class RpcParam {
	public int fd;
	public int cmd;
	public int intparam1;
	public int intparam2;
	public byte[] str0;
}
