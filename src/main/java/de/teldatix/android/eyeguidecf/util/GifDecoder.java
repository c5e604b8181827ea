/*
 * A self-contained GIF decoder: the whole stream is read into memory, the blocks are parsed in
 * order, each image is LZW-decoded and drawn onto a shared canvas, and a full-size bitmap copy of
 * the canvas is kept per frame. Graphic control extensions set delay, transparency and disposal
 * for the next image only. The parse position and canvas are instance state, so one decoder must
 * not read two images at once. After read, callers step a frame cursor that wraps around.
 */
package de.teldatix.android.eyeguidecf.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the frames of a GIF image into bitmaps, with each frame's delay. read returns 0 when
 * the image was read; the frames are then walked with advance, getNextFrame and getNextDelay.
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	/**
	 * -1 means no frame chosen yet; advance moves it to 0.
	 */
	private int current = -1;

	/**
	 * Raw file bytes, held only while decoding and dropped afterwards.
	 */
	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalColors;
	private int background;
	/**
	 * ARGB pixels of the logical screen, carried from frame to frame so partial frames draw over
	 * earlier ones.
	 */
	private int[] canvas;

	/** Reads the GIF from the stream; the length may be 0 when unknown. */
	public int read(InputStream input, int contentLength) {
		clear();
		if (input == null) {
			return STATUS_OPEN_ERROR;
		}
		try {
			// The known length only sizes the first buffer; the loop reads until the end of the
			// stream either way.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(contentLength, 16384));
			byte[] chunk = new byte[16384];
			int n;
			while ((n = input.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			input.close();
			data = buffer.toByteArray();
			return decode();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		} catch (RuntimeException e) {
			return STATUS_FORMAT_ERROR;
		}
	}

	private int u8() {
		return data[pos++] & 0xff;
	}

	private int u16() {
		// GIF stores 16-bit values little-endian: bytes 0x40 0x01 give 320.
		return u8() | (u8() << 8);
	}

	private int[] colorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is an RGB triple made fully opaque.
			table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return table;
	}

	/**
	 * Data arrives in blocks led by a length byte; a zero length ends the chain.
	 */
	private byte[] subBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = u8()) != 0) {
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private int decode() {
		// 13 bytes cover the 6-byte signature and version plus the 7-byte screen descriptor.
		if (data.length < 13 || !new String(data, 0, 3).equals("GIF")) {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = u16();
		height = u16();
		int packed = u8();
		background = u8();
		// The pixel aspect byte is read only to move past it.
		u8();
		if ((packed & 0x80) != 0) {
			// The low three bits give the table size as 2 << n: 7 means 256 colours.
			globalColors = colorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
		int delay = 100;
		int transparent = -1;
		int dispose = 0;
		while (pos < data.length) {
			int block = u8();
			if (block == 0x21) {
				int label = u8();
				// The graphic control block: size byte, flags, delay in hundredths of a second,
				// transparent index, terminator.
				if (label == 0xf9) {
					u8();
					int flags = u8();
					delay = u16() * 10;
					int index = u8();
					u8();
					transparent = (flags & 1) != 0 ? index : -1;
					// Bits 2 to 4 of the flags: 2 clears the frame's area afterwards, 3 restores
					// the canvas as it was before.
					dispose = (flags >> 2) & 7;
				} else {
					subBlocks();
				}
			} else if (block == 0x2c) {
				readImage(transparent, dispose);
				// Delays under 20 ms become 100: a stored delay of 1 is 10 ms and shows for 100.
				delays.add(delay < 20 ? 100 : delay);
				// Reset so the next image without its own control block is opaque and left in
				// place.
				transparent = -1;
				dispose = 0;
			} else if (block == 0x3b) {
				break;
			} else {
				// An unknown block ends parsing; frames read so far still count.
				return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
			}
		}
		data = null;
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void readImage(int transparent, int dispose) {
		int x = u16();
		int y = u16();
		int w = u16();
		int h = u16();
		int packed = u8();
		// A local colour table replaces the global one for this image only.
		int[] colors = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : globalColors;
		boolean interlaced = (packed & 0x40) != 0;
		int minCodeSize = u8();
		byte[] pixels = lzw(subBlocks(), minCodeSize, w * h);
		// Only disposal 3 needs the canvas as it was before drawing.
		int[] before = dispose == 3 ? canvas.clone() : null;
		for (int i = 0; i < h; i++) {
			int row = interlaced ? interlacedRow(i, h) : i;
			for (int j = 0; j < w; j++) {
				int index = pixels[i * w + j] & 0xff;
				int cx = x + j;
				int cy = y + row;
				// Transparent pixels keep what is below, and pixels outside the screen or the
				// colour table are skipped.
				if (index != transparent && cx < width && cy < height && colors != null && index < colors.length) {
					canvas[cy * width + cx] = colors[index];
				}
			}
		}
		// Every frame is a full-screen bitmap, so memory grows with width times height times
		// frames.
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		// Disposal 2 turns only this image's rectangle back to transparent black.
		if (dispose == 2) {
			for (int i = y; i < Math.min(height, y + h); i++) {
				for (int j = x; j < Math.min(width, x + w); j++) {
					canvas[i * width + j] = 0;
				}
			}
		} else if (before != null) {
			canvas = before;
		}
	}

	/**
	 * Maps the i-th stored row to its place in the image. For h = 10 the passes hold rows 0, 8,
	 * then 4, then 2, 6, then 1, 3, 5, 7, 9, so i = 3 lands on row 2.
	 */
	private static int interlacedRow(int i, int h) {
		int[][] passes = { { 0, 8 }, { 4, 8 }, { 2, 4 }, { 1, 2 } };
		for (int[] pass : passes) {
			// Rows in this pass: ceil((h - start) / step).
			int count = (h - pass[0] + pass[1] - 1) / pass[1];
			if (i < count) {
				return pass[0] + i * pass[1];
			}
			i -= count;
		}
		return i;
	}

	private static byte[] lzw(byte[] input, int minCodeSize, int count) {
		byte[] out = new byte[count];
		// The clear code comes right after the root codes and the end code after it; new codes
		// start at clear + 2.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		// Twelve-bit codes cap the table at 4096 entries.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		int old = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int written = 0;
		int bytePos = 0;
		// Root codes stand for themselves as one-byte strings.
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		while (written < count) {
			// Codes are packed least significant bit first, so bytes are added above the bits
			// already held; running out of input returns the pixels decoded so far, the rest
			// staying 0.
			while (bits < codeSize) {
				if (bytePos >= input.length) {
					return out;
				}
				datum |= (input[bytePos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			// A clear code resets the code size and table, and the next code is emitted directly.
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (old == -1) {
				out[written++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in = code;
			int top = 0;
			// A code not yet in the table is the previous string plus its own first byte, so that
			// byte is pushed first and decoding continues from the previous code.
			if (code >= next) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Follows the prefix chain down to a root code, pushing suffixes so the string comes
			// out reversed.
			while (code > end) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				// The code size grows when the next code needs another bit: with minCodeSize 2,
				// codes start at 3 bits and become 4 bits once next reaches 8.
				if ((next & ((1 << codeSize) - 1)) == 0 && next < 4096) {
					codeSize++;
				}
			}
			old = in;
			// Popping the stack restores the string's order; output stops at the pixel count.
			while (top > 0 && written < count) {
				out[written++] = stack[--top];
			}
		}
		return out;
	}

	/** Moves to the next frame, back to the first after the last. */
	public void advance() {
		if (!frames.isEmpty()) {
			// Wraps from the last frame to the first.
			current = (current + 1) % frames.size();
		}
	}

	/** The current frame; null before the first advance or without frames. */
	public Bitmap getNextFrame() {
		// Returns the frame at the cursor, which only advance moves.
		return current >= 0 && current < frames.size() ? frames.get(current) : null;
	}

	/** How long the current frame shows, in milliseconds. */
	public int getNextDelay() {
		return current >= 0 && current < delays.size() ? delays.get(current) : 0;
	}

	/** How long the frame shows, in milliseconds; -1 for no such frame. */
	public int getDelay(int index) {
		return index >= 0 && index < delays.size() ? delays.get(index) : -1;
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** Drops the frames. */
	public void clear() {
		frames.clear();
		delays.clear();
		current = -1;
		data = null;
	}
}
