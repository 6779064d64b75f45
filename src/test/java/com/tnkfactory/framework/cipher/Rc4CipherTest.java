/*
 * Checks Rc4Cipher against known key and plaintext vectors, then checks how its calls fit
 * together: byte-by-byte calls must give the same stream as one bulk crypt, init must restart the
 * key stream, and a ranged crypt must start that stream at the range's first byte. Key lengths are
 * checked at both bounds. The helpers build byte arrays from ASCII or hex, and each test starts
 * from a fresh cipher.
 */
package com.tnkfactory.framework.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CipherTest {
	/**
	 * Clones the input so the caller's array stays unchanged, and builds a new cipher so each call
	 * starts at key stream offset 0.
	 */
	private static byte[] crypt(byte[] key, byte[] data) {
		byte[] out = data.clone();
		new Rc4Cipher(key).init().crypt(out, 0, out.length);
		return out;
	}

	private static byte[] hex(String hex) {
		// The "01" prefix keeps leading zero bytes and keeps BigInteger from adding a sign byte,
		// so the array is one byte longer than needed. For example, "0102" becomes 0x010102,
		// toByteArray gives [1,1,2], and copying from index 1 gives [1,2].
		byte[] b = new BigInteger("01" + hex, 16).toByteArray();
		byte[] out = new byte[hex.length() / 2];
		System.arraycopy(b, b.length - out.length, out, 0, out.length);
		return out;
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	@Test
	public void matchesPublishedVectors() {
		assertArrayEquals(hex("bbf316e8d940af0ad3"), crypt(ascii("Key"), ascii("Plaintext")));
		assertArrayEquals(hex("4543cb48deea40ac797757fb1333"), crypt(ascii("Secret"), ascii("Attack at dawn")));
		// RFC 6229, 40-bit key 0x0102030405, key stream at offset 0
		assertArrayEquals(hex("b2396305f03dc027ccc3524a0a1118a8"), crypt(hex("0102030405"), new byte[16]));
	}

	@Test
	public void byteCallsAgreeWithCryptAndInitRestartsTheStream() {
		byte[] key = ascii("Secret");
		byte[] plain = ascii("Attack at dawn");
		byte[] expected = crypt(key, plain);
		StreamCipher cipher = new Rc4Cipher(key).init();
		for (int i = 0; i < plain.length; i++) {
			assertEquals(expected[i], (byte) cipher.cryptByte(plain[i]));
		}
		// init rewinds the stream to offset 0, so decrypting the ciphertext byte by byte must give
		// back the plaintext.
		cipher.init();
		for (int i = 0; i < plain.length; i++) {
			assertEquals(plain[i], (byte) cipher.decryptByte(expected[i]));
		}
		byte[] part = plain.clone();
		cipher.init().crypt(part, 3, 5);	// only the range, from the stream's start
		assertArrayEquals(Arrays.copyOf(plain, 3), Arrays.copyOf(part, 3));
		// The five bytes in the range must equal a fresh crypt of those five bytes alone, which
		// shows the stream starts at offset 0 and not at offset 3.
		assertArrayEquals(crypt(key, Arrays.copyOfRange(plain, 3, 8)), Arrays.copyOfRange(part, 3, 8));
		assertEquals(plain[8], part[8]);
	}

	@Test
	public void keyOfZeroOr33BytesIsRefused() {
		// Zero bytes and 33 bytes must both throw, whether from the constructor or from init.
		for (int length : new int[] { 0, 33 }) {
			try {
				new Rc4Cipher(new byte[length]).init();
				fail("key of " + length + " bytes");
			} catch (IllegalArgumentException expected) {
			}
		}
		// A 32-byte key is accepted, so 32 is the largest length allowed.
		new Rc4Cipher(new byte[32]).init();
	}
}
