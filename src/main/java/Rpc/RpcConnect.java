/*
 * Java front end to a native library named rpc. A lazily created shared instance exposes public
 * methods that forward to private native methods. The Java callback and data objects passed in are
 * handed to the native side.
 */
package Rpc;

import android.util.Log;

public class RpcConnect {
	private static RpcConnect mIns = null;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static RpcConnect getInstance() {
		if (mIns == null) {
			mIns = new RpcConnect();
		}
		return mIns;
	}	
		
	private final String TAG = "HL";
	public enum OpenType {
		OPEN_AS_CLIENT(0),
		OPEN_AS_SERVER(1);
    
		private int value = 0;  
		private OpenType(int value) {
			this.value = value;
		}	
		public int getValue() {
			return this.value;
		}
	}
	static {
		System.loadLibrary("rpc");
	}
	/**
	 * Loads the library again, although the static block has already loaded it when the class was
	 * initialised.
	 */
	public RpcConnect() {	
		try {
			System.loadLibrary("rpc");
		} catch (Exception e) {
			Log.i(TAG, "RpcConnect Err:" + e.toString());
		}
	}
	private native int start(OpenType type, Object info, IRpcListener listener);
	private native int stop();
	public  native int send(int fd, RpcMsg msg);
	private native int nativeRpcRequest(int fd,  RpcParam request, Object ret);
	private native int registerResponse(Object obj);
	private native int resume();
	private native int pause();
	private native int getDevInfo(byte[] data, Object info);
	public  native int setRpcPort(int port, int timeoutSec);
	public  native int setLogPath(String logpath);
	
	public int registerRpcResponse(IRpcResponse callback) {
		return registerResponse(callback);
	}
	/**
	 * The callback becomes the IRpcListener given to start, so RpcMsgCallBack.OnRpcListener is the
	 * listener the native side holds.
	 */
	public int startRpc(OpenType type, RpcStartInfo info, RpcMsgCallBack callback) {
	    return this.start(type, info, callback);
	}
	public int rpcRequest(int fd,  RpcParam request, IRpcRequest ret) {
		return nativeRpcRequest(fd, request, ret);
	}
	public int stopRpc() {
		return this.stop();
	}
	
	public int pauseRpc() {
		return this.pause();
	}
	public int resumeRpc() {
		return this.resume();
	}
	/**
	 * RpcMsgCallBack calls this with a HELLO message's str2 to fill a newly created RpcDevInfo.
	 */
	public int rpcGetDevInfo(byte[] data, RpcDevInfo info) {
		return getDevInfo(data, info);
	}
}
