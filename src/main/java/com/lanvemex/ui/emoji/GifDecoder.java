package com.lanvemex.ui.emoji;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes a whole GIF at once in read(). Each frame becomes a full logical-screen bitmap, drawn
 * over the previous one according to its disposal code.
 */
public class GifDecoder {

	/** Stores decoded frames */
	protected Vector frames;

	/** Number of decoded frames */
	protected int frameCount;

	/**
	 * Max decoder pixel stack size
	 */
	protected static final int MAX_STACK_SIZE = 4096;

	/**
	 * The current read block
	 */
	protected byte[] blockBuffer = new byte[256];

	/**
	 * Size of the current block
	 */
	protected int blockSize = 0;

	/**
	 * The global color table
	 */
	protected int[] globalColorTable;

	/**
	 * Current decoding status
	 */
	protected int status;

	/**
	 * Input stream
	 */
	protected InputStream input;

	/**
	 * Complete LZW prefix string buffer
	 */
	protected short prefixTable[];

	/**
	 * Complete LZW index and suffix string buffer
	 */
	protected byte suffixTable[];

	/**
	 * Pixel array which holds the color indices of each frame
	 */
	protected byte[] indexPixels;

	/**
	 * Pixel stack for resolving the LZW raster
	 */
	protected byte[] pixelStack;

	/**
	 * Local color table
	 */
	protected int[] localColorTable;

	/**
	 * Current active color table may be set to look up local or global table
	 */
	protected int[] activeColorTable;

	/**
	 * A cache containing the previous frame
	 */
	protected Bitmap previousFrame;

	/**
	 * The current frame
	 */
	protected Bitmap currentFrame;

	/**
	 * Global logical frame width
	 */
	protected int width;

	/**
	 * Global logical frame height
	 */
	protected int height;

	/**
	 * Does the GIF have a global color table
	 */
	protected boolean hasGlobalColorTable;

	/**
	 * Size of the global color table
	 */
	protected int globalColorTableSize;

	/**
	 * The background color index
	 */
	protected int bgIndex;

	/**
	 * The background color normalized to transparent if the previous frame has
	 * the background index
	 */
	protected int bgColor;

	/**
	 * The background color of the previous frame
	 */
	protected int previousBgColor;

	/**
	 * The pixel aspect ratio
	 */
	protected int pixelAspectRatio;

	/**
	 * Flags indicating if there is a local color table
	 */
	protected boolean hasLocalColorTable;

	/**
	 * Does the frame use interlacing
	 */
	protected boolean interlaced;

	/**
	 * The frame local color table size
	 */
	protected int localColorTableSize;

	/**
	 * Position of the frame on the x-axis
	 */
	protected int frameX;

	/**
	 * Position of the frame on the y-axis
	 */
	protected int frameY;

	/**
	 * Frame width
	 */
	protected int frameWidth;

	/**
	 * Frame height
	 */
	protected int frameHeight;

	/**
	 * Previous frame position x-axis
	 */
	protected int previousFrameX;

	/**
	 * Previous frame position y-axis
	 */
	protected int previousFrameY;

	/**
	 * Previous frame width
	 */
	protected int previousFrameWidth;

	/**
	 * Previous frame height
	 */
	protected int previousFrameHeight;

	/**
	 * Index of the frame last returned by nextFrame
	 */
	protected int frameIndex = 0;

	/**
	 * The number of loops a GIF defines (0 for infinite repeat)
	 */
	protected int loopCount = 1;

	/**
	 * Disposal code for the next frame
	 */
	protected int pendingDisposal = 0;

	/** The frame current disposal code */
	protected int disposal = 0;

	/**
	 * Does the frame use a transparent index
	 */
	protected boolean hasTransparency = false;

	/**
	 * The frame current transparency index
	 */
	protected int transparentIndex;

	/**
	 * The frame current delay
	 */
	protected int delay = 0;

	/**
	 * Get the first frame
	 */
	public Bitmap getFirstFrame() {
		return getFrame(0);
	}

	/**
	 * Get the number of decoded frames
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Get the frame delay
	 */
	public int getDelay(int aIndex) {
		// Returns -1 for an index outside 0..frameCount-1. It also overwrites the parse-time delay
		// field, so call it only after read() has finished.
		delay = -1;
		if ((aIndex >= 0) && (aIndex < frameCount)) {
			delay = ((GifFrame) frames.elementAt(aIndex)).delay;
		}
		return delay;
	}

	/**
	 * Returns the final status: 0 on success, 1 for a read or format error, 2 when the stream is
	 * null. The stream is closed in every case.
	 */
	public int read(InputStream is) {
		reset();
		if (is != null) {
			input = is;
			readHeader();
			if (!hasError()) {
				readContents();
				if (frameCount <= 0) {
					// No frame
					status = 1;
				}
			}
		} else {
			// No input stream
			status = 2;
		}

		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Get a frame from the GIF
	 */
	public Bitmap getFrame(int frame) {
		Bitmap bitmap = null;
		if (frame >= 0 && frame < frameCount) {
			bitmap = ((GifFrame) frames.elementAt(frame)).image;
		}
		return bitmap;
	}

	/**
	 * Advances before returning, so the first call after read() gives frame 1. With 3 frames,
	 * successive calls return 1, 2, 0, 1 and so on.
	 */
	public Bitmap nextFrame() {
		frameIndex++;
		if (frameIndex > frames.size() - 1) {
			frameIndex = 0;
		}
		return ((GifFrame) frames.elementAt(frameIndex)).image;
	}

	/**
	 * Renders a frame
	 */

	protected void renderFrame() {
		// Covers the whole logical screen, not just this frame's rectangle. It stays all zero
		// (transparent) unless a previous frame is copied in.
		int[] currentFrameData = new int[width * height];
		if (disposal > 0) {
			if (disposal == 3) {
				int previousFrameIndex = frameCount - 2;
				if (previousFrameIndex > 0) {
					previousFrame = getFrame(previousFrameIndex - 1);
				} else {
					previousFrame = null;
				}
			}

			// Disposal here is the code of the preceding frame, moved into place by
			// resetFrameState.
			if (previousFrame != null) {
				// get previous frame data
				previousFrame
						.getPixels(currentFrameData, 0, width, 0, 0, width, height);

				// if previous frame specifies restore to background color
				if (disposal == 2) {
					// fill the area with the background color
					int color = 0;
					// With transparency the cleared area becomes fully transparent rather than the
					// background color.
					if (!hasTransparency) {
						color = previousBgColor;
					}
					for (int y = 0; y < previousFrameHeight && previousFrameY + y < height; y++) {
						int x1 = (previousFrameY + y) * width + previousFrameX;
						int x2 = Math.min(x1 + previousFrameWidth, (previousFrameY + y + 1) * width);
						for (int x0 = x1; x0 < x2; x0++) {
							currentFrameData[x0] = color;
						}
					}
				}
			}
		}

		// decode pixels, walking the four interlace passes if needed
		int lineIncrement = 8;
		int pass = 1;
		int interlaceLine = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line;
			// Interlaced passes start at rows 0, 4, 2, 1 with steps 8, 8, 4, 2. For a height of 10
			// the rows come out as 0,8,4,2,6,1,3,5,7,9.
			if (interlaced) {
				// move on to the next pass
				if (interlaceLine >= frameHeight) {
					pass++;
					switch (pass) {
					case 2:
						interlaceLine = 4;
						break;
					case 3:
						interlaceLine = 2;
						lineIncrement = 4;
						break;
					case 4:
						interlaceLine = 1;
						lineIncrement = 2;
						break;
					default:
						break;
					}
				}
				line = interlaceLine;
				interlaceLine += lineIncrement;
			} else {
				line = i;
			}
			line = line + frameY;
			// Rows below the logical screen are dropped, and the next check clips at the right
			// edge.
			if (line < height) {
				int k = line * width;
				int destinationIndex = k + frameX; // start of line in dest
				int endIndex = destinationIndex + frameWidth; // end of line in dest
				if ((k + width) < endIndex) {
					endIndex = k + width; // clip to the dest line
				}
				// The source row is i, not line, because indexPixels holds rows in stream order.
				int sourceIndex = i * frameWidth; // start of line in source
				while (destinationIndex < endIndex) {
					int index1 = indexPixels[sourceIndex++] & 0xff;
					int color = activeColorTable[index1];
					// Only the transparent entry is 0, because readFrame zeroes it and every other
					// entry has alpha 0xff. Those pixels leave the underlying color in place.
					if (color != 0) {
						currentFrameData[destinationIndex] = color;
					}
					destinationIndex++;
				}
			}
		}

		// ARGB_4444 uses 4 bits per channel, half the memory of ARGB_8888, at the cost of color
		// precision.
		currentFrame = Bitmap.createBitmap(currentFrameData, width, height,
				Bitmap.Config.ARGB_4444);
	}

	/**
	 * Reads the GIF color table stream
	 */
	protected int[] readColorTable(int ncColorts) {
		// The table holds three bytes per entry, in R, G, B order.
		int nbytes = 3 * ncColorts;
		int[] tables = null;
		byte[] colorTable = new byte[nbytes];
		int n = 0;
		try {
			// A single read is not retried, so a short read is treated as an error.
			n = input.read(colorTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = 1; // not enough colors read
		} else {
			// Always 256 entries, so any byte index from the pixel data is in range. Entries past
			// ncColorts stay 0, which renders as transparent.
			tables = new int[256];
			int i = 0;
			int color = 0;
			while (i < ncColorts) {
				int r = colorTable[color++] & 0xff;
				int g = colorTable[color++] & 0xff;
				int b = colorTable[color++] & 0xff;
				tables[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tables;
	}

	/**
	 * Decodes LZW image data into pixel array
	 */
	protected void decodePixels() {
		int nullCode = -1;
		int npix = frameWidth * frameHeight;
		int available, clear, codeMask, codeSize, endOfInformation, inCode, oldCode, bits, code, count, i, datum, data, first, top, bi, pi;
		// The index buffer is reused across frames whenever it is already large enough.
		if ((indexPixels == null) || (indexPixels.length < npix)) {
			indexPixels = new byte[npix]; // allocate new pixel array
		}

		if (prefixTable == null)
			prefixTable = new short[MAX_STACK_SIZE];
		if (suffixTable == null)
			suffixTable = new byte[MAX_STACK_SIZE];
		// One slot larger than the tables, leaving room for the extra byte pushed on top of a
		// full-length chain.
		if (pixelStack == null)
			pixelStack = new byte[MAX_STACK_SIZE + 1];

		// initialize GIF data stream decoder

		data = readByte();
		// data is the LZW minimum code size. With 2: clear is 4, end is 5, the first new code is
		// 6, codeSize is 3 and codeMask is 7.
		clear = 1 << data;
		endOfInformation = clear + 1;
		available = clear + 2;
		oldCode = nullCode;
		codeSize = data + 1;
		codeMask = (1 << codeSize) - 1;
		for (code = 0; code < clear; code++) {
			prefixTable[code] = 0;
			suffixTable[code] = (byte) code;
		}

		// decode GIF pixel stream
		datum = bits = count = first = top = pi = bi = 0;

		for (i = 0; i < npix;) {
			// top == 0 means the string from the last code is fully emitted. One pixel is popped
			// per loop pass.
			if (top == 0) {
				// Bytes are packed into datum least significant bit first, so each code is taken
				// from the low bits.
				if (bits < codeSize) {
					// get the next byte
					if (count == 0) {
						count = readBlock();
						// If the sub-blocks run out, decoding stops early and the remaining pixels
						// are zeroed below.
						if (count <= 0)
							break;
						bi = 0;
					}

					datum += (blockBuffer[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}

				// Get the next code
				code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				/*
				 * Interpret the code
				 */
				if ((code > available) || (code == endOfInformation))
					break;
				if (code == clear) {
					// reset decoder
					codeSize = data + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = nullCode;
					continue;
				}
				// The first code after a clear is a literal. It is emitted without adding a
				// dictionary entry.
				if (oldCode == nullCode) {
					pixelStack[top++] = suffixTable[code];
					oldCode = code;
					first = code;
					continue;
				}
				inCode = code;
				// The code is not in the table yet. Its string is the previous string plus that
				// string's first byte.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// Walks the prefix chain, pushing suffixes in reverse so the pops come out in
				// order.
				while (code > clear) {
					pixelStack[top++] = suffixTable[code];
					code = prefixTable[code];
				}
				first = suffixTable[code] & 0xff;
				// add new code to the dictionary
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefixTable[available] = (short) oldCode;
					suffixTable[available] = (byte) first;
					available++;
				}
				// Widens codes when available reaches the next power of two, up to 12 bits. For
				// example, available 8 with mask 7 gives codeSize 4 and mask 15.
				if (((available & codeMask) == 0)
						&& (available < MAX_STACK_SIZE)) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}

			top--;
			indexPixels[pi++] = pixelStack[top];
			i++;
		}

		// Pixels not supplied by the stream get color index 0.
		for (i = pi; i < npix; i++)
			indexPixels[i] = 0; // clear missing pixels
	}

	/**
	 * Returns true if an error was encountered during reading/decoding
	 */
	protected boolean hasError() {
		return status != 0;
	}

	/**
	 * Resets the decoder state before reading a new stream
	 */
	public void reset() {
		status = 0;
		frameCount = 0;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;
	}

	/**
	 * Reads a single byte from the input stream
	 */
	protected int readByte() {
		int value = 0;
		try {
			// At end of stream this returns -1, which readContents treats as an unknown block and
			// flags as an error.
			value = input.read();
		} catch (Exception e) {
			status = 1;
		}
		return value;
	}

	/**
	 * Reads next variable length block from the input stream
	 */
	protected int readBlock() {
		// A size byte of 0 ends a block sequence. The return value is the number of bytes actually
		// read.
		blockSize = readByte();
		int k = 0;
		if (blockSize > 0) {
			// keep reading until the whole block has arrived
			try {
				while (k < blockSize) {
					int n = input.read(blockBuffer, k, blockSize - k);
					if (n == -1)
						break;
					k += n;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (k < blockSize)
				status = 1;
		}
		return k;
	}

	/**
	 * Reads GIF content blocks
	 */
	protected void readContents() {
		boolean done = false;
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {
			case 0x2C: // image separator
				readFrame();
				break;
			case 0x21: // extension introducer
				code = readByte();
				switch (code) {
				case 0xf9: // graphics extension
					readGraphicControl();
					break;
				case 0xff: // application extension
					readBlock();
					// The application identifier is the first 11 bytes of the block.
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) blockBuffer[i];
					}
					// Only this identifier carries the loop count.
					if (app.equals("NETSCAPE2.0")) {
						readNetscapeExtension();
					} else
						skipBlocks(); // don't care
					break;
				default: // uninteresting extension
					skipBlocks();
				}
				break;
			case 0x3b: // terminator
				done = true;
				break;
			// Stray zero bytes between blocks are skipped.
			case 0x00: // bad byte but keep going
				break;
			default:
				status = 1;
			}
		}
	}

	/**
	 * Reads Graphics Control Extension values
	 */
	protected void readGraphicControl() {
		// Block size byte, not used.
		readByte();
		int packed = readByte();
		// Disposal is bits 2 to 4. Unspecified (0) is treated as 1. For example, packed 0x09 gives
		// disposal 2 with transparency.
		pendingDisposal = (packed & 0x1c) >> 2;
		if (pendingDisposal == 0) {
			pendingDisposal = 1;
		}
		hasTransparency = (packed & 1) != 0;
		// GIF delays are in hundredths of a second, so 10 becomes 100 ms.
		delay = readShort() * 10;
		transparentIndex = readByte();
		// Block terminator.
		readByte();
	}

	protected void readHeader() {
		String id = "";
		// Signature plus version, 6 bytes. Only the "GIF" prefix is checked.
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		if (!id.startsWith("GIF")) {
			status = 1;
			return;
		}
		readLogicalScreen();

		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null) {
				bgColor = globalColorTable[bgIndex];
			}
		}
	}

	/**
	 * Reads frames to display
	 */
	protected void readFrame() {
		frameX = readShort();
		frameY = readShort();
		frameWidth = readShort();
		frameHeight = readShort();

		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0;
		interlaced = (packed & 0x40) != 0;
		// The table size is 2^(n+1): n=0 gives 2 entries and n=7 gives 256.
		localColorTableSize = 2 << (packed & 7);
		int savedColor = 0;

		if (hasLocalColorTable) {
			// Read table
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			if (bgIndex == transparentIndex) {
				bgColor = 0;
			}
		}

		// The transparent entry is zeroed only while this frame renders. It is restored below
		// because the global table is shared by later frames.
		if (hasTransparency && activeColorTable != null) {
			savedColor = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}

		if (activeColorTable == null) {
			status = 1;
		}
		if (hasError())
			return;
		decodePixels();
		skipBlocks();
		if (hasError())
			return;
		// Counted before rendering, because renderFrame uses frameCount to find earlier frames for
		// disposal 3.
		frameCount++;

		currentFrame = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		renderFrame();
		frames.addElement(new GifFrame(this, currentFrame, delay));

		if (hasTransparency) {
			activeColorTable[transparentIndex] = savedColor;
		}
		// This frame's values become the "previous" state used by the next frame's disposal.
		resetFrameState();
	}

	/**
	 * Reads the Logical Screen Descriptor
	 */
	protected void readLogicalScreen() {
		// logical screen size
		width = readShort();
		height = readShort();

		// packed fields
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // true if global color
													// table is used

		globalColorTableSize = 2 << (packed & 7);
		bgIndex = readByte(); // Background color index
		pixelAspectRatio = readByte(); // pixel aspect ratio
	}

	/**
	 * Reads application extension
	 */
	protected void readNetscapeExtension() {
		do {
			readBlock();
			if (blockBuffer[0] == 1) {
				// loop count sub-block
				int b1 = ((int) blockBuffer[1]) & 0xff;
				int b2 = ((int) blockBuffer[2]) & 0xff;
				// Little endian. A value of 0 means repeat forever.
				loopCount = (b2 << 8) | b1;
			}
		} while (blockSize > 0 && !hasError());
	}

	/**
	 * Utility for reading 2 bytes
	 */
	protected int readShort() {
		// read 16-bit value, lsb first
		return readByte() | (readByte() << 8);
	}

	/**
	 * Reset frame state for reading the next
	 */
	protected void resetFrameState() {
		// The disposal read for this frame takes effect when the next frame is rendered.
		disposal = pendingDisposal;
		previousFrameX = frameX;
		previousFrameY = frameY;
		previousFrameWidth = frameWidth;
		previousFrameHeight = frameHeight;
		previousFrame = currentFrame;
		previousBgColor = bgColor;

		pendingDisposal = 0;
		// Graphic control values apply to one frame only.
		hasTransparency = false;
		delay = 0;
		localColorTable = null;

	}

	/**
	 * Skips variable length blocks until nothing left
	 */
	protected void skipBlocks() {
		do {
			readBlock();
		} while (blockSize > 0 && !hasError());
	}
}
