/*
 * Encrypts a string into an uppercase hex string: the text's UTF-8 bytes are Base64-encoded,
 * encrypted with Triple DES under the plugin's configured secret key, and each cipher byte is then
 * written as two hex digits.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.crypto;

import android.util.Base64;

import com.bramelio.plugin.conf.PluginConfig;

import java.io.UnsupportedEncodingException;

public final class DesHexUtil {
	public static String encryptToHex(String str)
    {
    	try
    	{
	        byte abyte1[] = TripleDesCipher.encrypt3DesEcb(PluginConfig.pluginSecretKey.getBytes("UTF-8"),Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT));
	        String hexString = "";
	        for (int i = 0; i < abyte1.length; i++)
	        {
	            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes "ff" rather
	            // than a sign-extended value, and a single digit gets a leading zero, so 10
	            // becomes "0a" and then "0A".
	            String tmp = Integer.toHexString(abyte1[i] & 0xff);
	            hexString = tmp.length() == 1 ? (new StringBuilder(String.valueOf(hexString))).append("0").append(tmp).toString()
	            		: (new StringBuilder(String.valueOf(hexString))).append(tmp).toString();
	            if (i < abyte1.length - 1)
	            {
	                hexString = (new StringBuilder(String.valueOf(hexString))).toString();
	            }
	        }
	
	        return hexString.toUpperCase();
    	}catch(UnsupportedEncodingException e)
    	{
    		return null;
    	}
    }	
}
