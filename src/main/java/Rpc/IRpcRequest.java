/*
 * Callback interface that takes a request RpcParam, as accepted by RpcConnect.rpcRequest.
 */
package Rpc;

public interface IRpcRequest {
	public void RpcRequestCallBack(RpcParam request);
}
