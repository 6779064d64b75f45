package com.tnkfactory.ad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Placeholder stand-in for the ad SDK's store of its own images (the SDK keeps them hidden; they
 * are not here, and nothing here decodes them). Each type is answered with a small solid PNG built
 * in code: 1-4 tag boxes and 6-7 the item button (6 normal, 7 pressed/focused) as nine-patches
 * (with the npTc chunk Android's BitmapFactory reads), 5 the background, 10 the icon; null for any
 * other type.
 */
public class ResourceProvider {
	public static ResourceProvider getInstance() {
		return new ResourceProvider();
	}

	public byte[] getBytes(int type) {
		switch (type) {
			case 1:
				return png(12, 0xff3a6ea5, true);	// tag: blue (white text)
			case 2:
				return png(12, 0xff2e7d32, true);	// tag: green
			case 3:
				return png(12, 0xffc0501a, true);	// tag: dark orange
			case 4:
				return png(12, 0xff7b3f8c, true);	// tag: purple
			case 5:
				return png(16, 0xffdedede, false);	// background: light gray
			case 6:
				return png(12, 0xfffafafa, true);	// button, normal: near white (black text)
			case 7:
				return png(12, 0xffaecbeb, true);	// button, pressed or focused: light blue
			case 10:
				return png(32, 0xffff871c, false);	// icon: orange
			default:
				return null;
		}
	}

	/** A size x size PNG (8-bit RGB) of one colour, with a nine-patch chunk if asked. */
	private static byte[] png(int size, int color, boolean ninePatch) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
			if (ninePatch) {
				chunk(out, "npTc", ninePatchChunk(size));
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < size; y++) {
					deflate.write(0);	// filter: none
					for (int x = 0; x < size; x++) {
						deflate.write(new byte[] { (byte) (color >> 16), (byte) (color >> 8), (byte) color });
					}
				}
			}
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(name);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/**
	 * Android's serialized Res_png_9patch as aapt writes it: a 32-byte header (counts, the offsets of
	 * the arrays in the device's little-endian order, padding), then the x and y divs (the middle
	 * stretches) and one colour per region (1: not solid, drawn as is), in network order.
	 */
	private static byte[] ninePatchChunk(int size) {
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (2 + 2 + 9));
		chunk.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 9);
		chunk.order(ByteOrder.LITTLE_ENDIAN).putInt(32).putInt(40);
		chunk.order(ByteOrder.BIG_ENDIAN).putInt(0).putInt(0).putInt(0).putInt(0);
		chunk.order(ByteOrder.LITTLE_ENDIAN).putInt(48);
		chunk.order(ByteOrder.BIG_ENDIAN);
		for (int i = 0; i < 2; i++) {
			chunk.putInt(size / 3).putInt(size - size / 3);
		}
		for (int i = 0; i < 9; i++) {
			chunk.putInt(1);
		}
		return chunk.array();
	}
}
