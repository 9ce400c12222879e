package free.pipe;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream which gets its data from a StreamBuffer.
 **/
public class PipeInputStream
    extends InputStream
{
    /* ----- private instance variables ----- */

    private final StreamBuffer buffer;

    /* ----- public constructors ----- */

    public PipeInputStream(StreamBuffer buffer)
    {
	this.buffer = buffer;
    }

    /* ----- public methods ----- */

    public int available()
    {
	return buffer.available();
    }

    public void close()
    {
	buffer.closeInput();
    }

    public int read() throws IOException
    {
	return buffer.read();
    }

    public int read(byte[] b, int offset, int length)
	throws IOException
    {
	return buffer.read(b, offset, length);
    }
}
