/*
 * Callback interface that receives a request RpcParam together with its response RpcParam.
 */
package Rpc;

public interface IRpcResponse {
	public void RpcResponse(RpcParam request, RpcParam response);
}
