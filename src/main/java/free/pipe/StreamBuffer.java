/*
 * Ring buffer shared by a reader thread and a writer thread under the object's lock: start indexes
 * the oldest unread byte and count says how many follow it, wrapping modulo buf.length. write
 * grows the array when the new bytes would not fit, copies them in and wakes any waiting reader.
 * read waits while the buffer is empty and returns what is there, up to the amount asked for.
 * After either side closes, reads return -1 once the buffer is drained, and writes throw.
 */
package free.pipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A growing byte pipe between two threads: what is written to the output side is read from the
 * input side. Reads block until data comes or the output side closes (then -1).
 */
public class StreamBuffer
{
    private byte[] buf;
    private int start = 0;
    private int count = 0;
    private boolean inputClosed = false;
    private boolean outputClosed = false;

    public StreamBuffer(int initialSize)
    {
	buf = new byte[Math.max(1, initialSize)];
    }

    public InputStream getInputStream()
    {
	return new PipeInputStream(this);
    }

    public OutputStream getOutputStream()
    {
	return new PipeOutputStream(this);
    }

    public synchronized int available()
    {
	return count;
    }

    public synchronized int read() throws IOException
    {
	byte[] one = new byte[1];
	// Masking with 0xff maps the signed byte to 0..255, so a stored 0xFF byte is never mistaken
	// for -1.
	return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    public synchronized int read(byte[] b, int offset, int length) throws IOException
    {
	if (length == 0)
	    return 0;
	while (count == 0)
	{
	    if (outputClosed || inputClosed)
		return -1;
	    try
	    {
		wait();
	    }
	    catch (InterruptedException e)
	    {
		throw new java.io.InterruptedIOException();
	    }
	}
	int n = Math.min(length, count);
	for (int i = 0; i < n; i++)
	    b[offset + i] = buf[(start + i) % buf.length];
	start = (start + n) % buf.length;
	count -= n;
	return n;
    }

    public synchronized void write(int b) throws IOException
    {
	write(new byte[] {(byte)b}, 0, 1);
    }

    public synchronized void write(byte[] b, int offset, int length) throws IOException
    {
	if (outputClosed || inputClosed)
	    throw new IOException("pipe closed");
	if (count + length > buf.length)
	{
	    // Growing unwraps the live bytes to the front of the new array. For example, a buffer of 4
	    // holding 3 bytes plus a write of 3 gets a new length of max(8, 6) = 8.
	    byte[] bigger = new byte[Math.max(buf.length * 2, count + length)];
	    for (int i = 0; i < count; i++)
		bigger[i] = buf[(start + i) % buf.length];
	    buf = bigger;
	    start = 0;
	}
	for (int i = 0; i < length; i++)
	    buf[(start + count + i) % buf.length] = b[offset + i];
	count += length;
	notifyAll();
    }

    public synchronized void closeInput()
    {
	inputClosed = true;
	notifyAll();
    }

    public synchronized void closeOutput()
    {
	outputClosed = true;
	notifyAll();
    }
}
