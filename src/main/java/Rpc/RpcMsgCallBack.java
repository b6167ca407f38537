/*
 * Sorts each incoming RpcMsg by cmd into typed hooks. HELLO, GOODBYE, PLAY and STOP go to abstract
 * methods that subclasses must implement. Any other cmd goes to onRpcMsgNofity, which does nothing
 * unless it is overridden.
 */
package Rpc;

public abstract class RpcMsgCallBack implements IRpcListener {
	
	protected void onRpcMsgNofity(RpcMsg msg) {
	}
	protected abstract void onNotifyOnLine(int fd, String name, String ip, RpcDevInfo info);
	protected abstract void onNotifyOffLine(int fd);
	protected abstract void onNotifyPlay(int fd, String url, int start, int end);
	protected abstract void onNotifyStop(int fd, int state);
	
	public void OnRpcListener(RpcMsg msg) {
		int fd = msg.fd;
		if (msg.cmd == RpcMsgConst.RPC_SSMSG_HELLO) {
			// Text fields are zero-terminated byte buffers, and only the bytes before the first
			// zero are decoded as UTF-8.
			int namelen = RpcUtils.getStringLen(msg.str0);
			int iplen = RpcUtils.getStringLen(msg.str1);
			try {
				String name = new String(msg.str0, 0, namelen, "UTF-8");
				String ip = new String(msg.str1, 0, iplen, "UTF-8");
				RpcDevInfo info = new RpcDevInfo();
				// str2 goes to the native decoder, which fills info before the online hook runs.
				RpcConnect.getInstance().rpcGetDevInfo(msg.str2, info);
				onNotifyOnLine(fd, name, ip, info);
			} catch (Exception e) {
				RpcUtils.log("OnRpcListener Error:" + e.toString());
			}
		}
		else if (msg.cmd == RpcMsgConst.RPC_SSMSG_GOODBYE) {
			onNotifyOffLine(fd);
		}
		else if (msg.cmd == RpcMsgConst.RPC_SSMSG_PLAY) {
			int urllen = RpcUtils.getStringLen(msg.str0);
			try {
				String url = new String(msg.str0, 0, urllen, "UTF-8");
				onNotifyPlay(fd, url, msg.intparam1, msg.intparam2);
			} catch (Exception e) {
				RpcUtils.log("OnRpcListener Error:" + e.toString());
			}
		}
		else if (msg.cmd == RpcMsgConst.RPC_SSMSG_STOP) {
			onNotifyStop(fd, msg.intparam1);
		}
		else {
			onRpcMsgNofity(msg);
		}
	}
}
