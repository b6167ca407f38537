/*
 * Declares a single callback that hands two byte values to an implementor together.
 */
package com.pelvevik.control;

public interface ByteEventListener {

	public void onBytePair(byte t, byte c);

}
