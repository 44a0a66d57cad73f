/*
 * Formats an RPC message as its message type followed by the store entry kept under that same type
 * key.
 */
package de.eldelio.ntv.ford.applink;

import com.velrario.proxy.RPCMessage;

public class RPCMessages
{
	public static String toString( final RPCMessage rpc )
	{
		final String messageType= rpc.getMessageType();
		return messageType+" "+rpc.getStore().get( messageType );
	}
}
