package com.torsavo.syjxv2.android.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a or 89a) into full-size frames with their delays, applying each frame's
 * palette, transparency, interlacing and disposal.
 */
public class GifHelper {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private InputStream in;
	private int status;
	private int width;
	private int height;
	private int[] gct;
	private int bgIndex;
	private int[] image;
	private byte[] block = new byte[256];
	private int blockSize = 0;
	private int dispose = 0;
	private int lastDispose = 0;
	private int lastX, lastY, lastW, lastH;
	private boolean transparency = false;
	private int transIndex;
	private int delay = 0;
	private List<GifFrame> frames = new ArrayList<GifFrame>();

	public int read(InputStream is) {
		frames.clear();
		status = STATUS_OK;
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		in = is;
		readHeader();
		if (status == STATUS_OK) {
			readContents();
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		return status;
	}

	public GifFrame[] getFrames() {
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private int read() {
		try {
			int b = in.read();
			if (b < 0) {
				status = STATUS_FORMAT_ERROR;
			}
			return b;
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
			return -1;
		}
	}

	private int readShort() {
		return read() | (read() << 8);
	}

	private int readBlock() {
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = in.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (IOException e) {
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	private int[] readColorTable(int ncolors) {
		int[] tab = new int[ncolors];
		for (int i = 0; i < ncolors; i++) {
			int r = read() & 0xff;
			int g = read() & 0xff;
			int b = read() & 0xff;
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		bgIndex = read();
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			gct = readColorTable(2 << (packed & 7));
		}
		image = new int[width * height];
	}

	private void readContents() {
		while (status == STATUS_OK) {
			int code = read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
			} else if (code == 0x3B || code == -1) {
				return;
			} else if (code != 0x00) {
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // block size
		int packed = read();
		dispose = (packed & 0x1c) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && status == STATUS_OK);
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		if (act == null || status != STATUS_OK) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		byte[] pixels = decodeImageData(iw * ih);
		skip();
		if (status != STATUS_OK) {
			return;
		}
		// The previous frame stays under this one unless it asked to be cleared to the background.
		if (lastDispose == 2) {
			for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
				for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
					image[y * width + x] = transparency ? 0 : (gct != null && bgIndex < gct.length ? gct[bgIndex] : 0);
				}
			}
		}
		int pass = 1, inc = 8, iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				if (transparency && index == transIndex) {
					continue;
				}
				image[line * width + ix + x] = index < act.length ? act[index] : 0;
			}
		}
		frames.add(new GifFrame(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888), delay));
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * LZW-decodes one image's colour indices; missing data is left as index 0.
	 */
	private byte[] decodeImageData(int npix) {
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
		int dataSize = read();
		if (dataSize < 0 || dataSize > 11) {
			status = STATUS_FORMAT_ERROR;
			return pixels;
		}
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		while (pi < npix) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		// The rest of the image's data blocks are skipped by the caller.
		return pixels;
	}
}
