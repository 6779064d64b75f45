/*
 * Contract for a cipher that works byte by byte; init returns the cipher.
 */
package com.tnkfactory.framework.cipher;

public interface StreamCipher {
	StreamCipher init();

	int cryptByte(int octet);

	int decryptByte(int octet);

	void crypt(byte[] data, int pos, int length);
}
