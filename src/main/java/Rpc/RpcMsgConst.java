/*
 * Command codes that RpcMsgCallBack compares with RpcMsg.cmd to choose a hook.
 */
package Rpc;

public class RpcMsgConst {
	public static final int RPC_SSMSG_HELLO    =0x20;
	public static final int RPC_SSMSG_GOODBYE  =0x21;
	public static final int RPC_SSMSG_PLAY     =0x22;
	public static final int RPC_SSMSG_STOP     =0x23;
}
