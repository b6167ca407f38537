/*
 * Encrypts data with Triple DES in ECB mode without cipher padding: the key is first normalised to
 * 24 bytes and the data zero-padded to whole 8-byte blocks. Any failure is printed and reported as
 * a null result.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class TripleDesCipher {
	
    public static byte[] encrypt3DesEcb(byte[] arrByte, byte[] arrByte1)
    {
    	try
    	{
	        // A 16-byte key is expanded to 24 bytes by repeating its first 8 bytes
	        byte abyte1[] = new byte[24];
	        if (arrByte.length == 16)
	        {
	            System.arraycopy(arrByte, 0, abyte1, 0, arrByte.length);
	            System.arraycopy(arrByte, 0, abyte1, 16, 8);
	        } else
	        {
	            // Any key length other than 16 is cut to its first 24 bytes; a key shorter than 24
	            // bytes makes this copy throw, which ends in a null return.
	            System.arraycopy(arrByte, 0, abyte1, 0, 24);
	        }
	        // Zero-pad the data to a multiple of the 8-byte block size
	        if (arrByte1.length % 8 != 0)
	        {
	            // Rounds the length up to the next multiple of 8, so 13 bytes gives 8 + 13 - 5 =
	            // 16; data already a multiple of 8 skips this block and is encrypted as it is.
	            int i = (8 + arrByte1.length) - arrByte1.length % 8;
	            byte abyte2[] = new byte[i];
	            for (int k = 0; k < i; k++)
	            {
	                abyte2[k] = 0;
	            }
	
	            System.arraycopy(arrByte1, 0, abyte2, 0, arrByte1.length);
	            arrByte1 = abyte2;
	        }
	        DESedeKeySpec desedekeyspec = new DESedeKeySpec(abyte1);
	        SecretKey secretkey = SecretKeyFactory.getInstance("DESede").generateSecret(desedekeyspec);
	        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
	        // Mode 1 is Cipher.ENCRYPT_MODE.
	        cipher.init(1, secretkey);
	        return cipher.doFinal(arrByte1);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}  
    	return null;
    }
}
