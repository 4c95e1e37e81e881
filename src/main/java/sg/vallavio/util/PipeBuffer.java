/*
 * Both stream views call the same synchronized read and write, which share the ring, the read
 * position and the count under the buffer's monitor. After moving bytes, each side calls notifyAll
 * so a waiting partner checks again. The stored bytes are the count bytes that start at readPos,
 * wrapping at the ring's end.
 */
package sg.vallavio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A fixed-size ring of bytes with one writing and one reading end. A blocking pipe makes a
 * read wait for data and a write wait for room; a non-blocking one moves only what is there.
 */
public final class PipeBuffer {

	private final byte[] ring;
	private final boolean blocking;
	/**
	 * readPos is where the next byte is read; the next byte is written at (readPos + count) modulo
	 * the capacity, so no separate write position is kept.
	 */
	private int readPos = 0;
	private int count = 0;

	public PipeBuffer(int capacity, boolean blocking) {
		this.ring = new byte[capacity];
		this.blocking = blocking;
	}

	public final synchronized int availableToRead() {
		return count;
	}

	public final synchronized int availableToWrite() {
		return ring.length - count;
	}

	private synchronized int read(byte[] b, int off, int len) throws IOException {
		// A non-blocking pipe or a zero-length request returns at once; an empty non-blocking pipe
		// reads 0 bytes, which the single-byte read turns into -1.
		while (blocking && count == 0 && len > 0) {
			waitQuietly();
		}
		final int n = Math.min(len, count);
		for (int i = 0; i < n; i++) {
			b[off + i] = ring[(readPos + i) % ring.length];
		}
		readPos = (readPos + n) % ring.length;
		count -= n;
		notifyAll();
		return n;
	}

	private synchronized void write(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			while (blocking && count == ring.length) {
				waitQuietly();
			}
			final int n = Math.min(len, ring.length - count);
			// In non-blocking mode a full ring leaves n at 0 and the write fails, keeping the
			// bytes already stored. Example: capacity 4 with count 3, writing 3 bytes stores 1,
			// then the next pass throws.
			if (n == 0) {
				throw new IOException("pipe full");
			}
			for (int i = 0; i < n; i++) {
				ring[(readPos + count + i) % ring.length] = b[off + i];
			}
			count += n;
			off += n;
			len -= n;
			notifyAll();
		}
	}

	private void waitQuietly() throws IOException {
		try {
			wait();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	public final InputStream getInputStream() {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				// Masks to 0..255 so a stored byte of -1 is not taken for end of stream.
				return PipeBuffer.this.read(one, 0, 1) == 1 ? (one[0] & 0xff) : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return PipeBuffer.this.read(b, off, len);
			}
		};
	}

	public final OutputStream getOutputStream() {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				PipeBuffer.this.write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				PipeBuffer.this.write(b, off, len);
			}
		};
	}
}
