package free.pipe;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream which sends its data to a StreamBuffer.
 **/
public class PipeOutputStream
    extends OutputStream
{
    /* ----- private instance variables ----- */

    private final StreamBuffer buffer;

    /* ----- public constructors ----- */

    public PipeOutputStream(StreamBuffer buffer)
    {
	this.buffer = buffer;
    }

    /* ----- public methods ----- */

    public void close()
    {
	buffer.closeOutput();
    }

    public void write(int b)
	throws IOException
    {
	buffer.write(b);
    }

    public void write(byte[] b, int offset, int length)
	throws IOException
    {
	buffer.write(b, offset, length);
    }
}
