/*
 * Packs and unpacks four-byte big-endian ints at an offset; 0x01020304 writes 01 02 03 04.
 */
package com.jaldenix.NLib;

/**
 * Big-endian int packing for the bill packets.
 */
public class Util
{
	public static byte[] intToBytes(int value, byte[] buff, int offset)
	{
		buff[offset + 0] = (byte) (value >> 24);
		buff[offset + 1] = (byte) (value >> 16);
		buff[offset + 2] = (byte) (value >> 8);
		buff[offset + 3] = (byte) value;
		return buff;
	}

	public static int bytesToInt(byte[] b, int offset)
	{
		// Masking with 0xFF stops negative bytes sign-extending: FF FF FF FE reads as -2.
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
				| ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}
}
