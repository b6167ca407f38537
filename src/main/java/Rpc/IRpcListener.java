/*
 * Callback interface that receives each RpcMsg through OnRpcListener.
 */
package Rpc;

public interface IRpcListener {
	public void OnRpcListener(RpcMsg msg);
}
