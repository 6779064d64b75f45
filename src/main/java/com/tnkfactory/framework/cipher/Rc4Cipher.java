/*
 * RC4 stream cipher over a key of 1 to 32 bytes. init() builds the 256-entry permutation and
 * resets both indices. After that, each crypt or byte call advances one shared keystream.
 * Encrypting and decrypting are the same XOR step, so a receiver must call init() with the same
 * key and process bytes in the same order.
 */
package com.tnkfactory.framework.cipher;

public final class Rc4Cipher implements StreamCipher {
	private byte[] key = null;
	private int[] state = new int[256];
	private int counter = 0;
	private int index = 0;

	public Rc4Cipher(byte[] key) {
		this.key = key;
	}

	private static void swap(int[] buffer, int first, int second) {
		int temp = buffer[first];
		buffer[first] = buffer[second];
		buffer[second] = temp;
	}

	/**
	 * Takes one keystream step and XORs it with the input. The keystream byte is cast to a signed
	 * byte before the XOR.
	 */
	@Override
	public final int cryptByte(int octet) {
		counter = (counter + 1) & 0xff;
		index = (state[counter] + index) & 0xff;
		swap(state, counter, index);
		return (byte) state[(state[counter] + state[index]) & 0xff] ^ octet;
	}

	@Override
	public final StreamCipher init() {
		counter = 0;
		index = 0;
		
		// key 가 1~32 byte 내에 위치하였는 지 검사.
		if (key.length <= 0 || key.length > 32) {
			throw new IllegalArgumentException(
					"number of bytes must be between 1 and 32");
		}

		// 상태 배열 초기화
		for (int i = 0; i < state.length; i++) {
			state[i] = i;
		}
		
		// 키 스케줄링 (키 바이트는 부호 없는 값으로 사용)
		for (int i = 0, j = 0, key_index = 0; i < state.length; i++) {

			// Java bytes are signed, so adding 256 gives the unsigned value; a key byte of -1 is
			// mixed in as 255.
			if (key[key_index] < 0) {
				j = (key[key_index] + 256 + state[i] + j) % 256;
			} else {
				j = (key[key_index] + state[i] + j) % 256;
			}

			swap(state, i, j);
			key_index = (key_index + 1) % key.length;
		}

		return this;
	}

	@Override
	public final void crypt(byte[] data, int pos, int length) {
		int top = pos + length;

		for (int i = pos; i < top; i++) {
			counter = (counter + 1) & 0xff;
			index = (state[counter] + index) & 0xff;
			swap(state, counter, index);
			data[i] ^= (byte) state[(state[counter] + state[index]) & 0xff];
		}
	}

	@Override
	public final int decryptByte(int octet) {
		counter = (counter + 1) & 0xff;
		index = (state[counter] + index) & 0xff;
		swap(state, counter, index);
		return (byte) state[(state[counter] + state[index]) & 0xff] ^ octet;
	}
}
