package free.chessclub.timestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream which collects data line by line and sends each
 * line timestamped and encrypted.
 *
 * Writes to the sink are synchronized on the owning
 * TimestampingSocket, for thread-safety with delay/ping requests.
 **/
class EncodingOutputStream
    extends OutputStream
{
    final TimestampingSocket socket;

    /* ----- private instance variables ----- */

    private final ByteArrayOutputStream bos;
    private final OutputStream          sink;
    private final KeyStream             cipher;

    /* ----- public constructors ----- */

    /**
     * Create an EncodingOutputStream.
     *
     * @param socket
     *          The owning TimestampingSocket
     * @param out
     *          The sink that will receive the data
     *          written to this EncodingOutputStream.
     * @param cipherText
     *          The KeyStream that will encrypt the data.
     **/
    public EncodingOutputStream(TimestampingSocket socket, OutputStream out, KeyStream cipherText)
    {
	bos = new ByteArrayOutputStream();

	this.socket = socket;
	sink = out;
	cipher = cipherText;
    }

    /* ----- public methods ----- */

    public void write(int b)
	throws IOException
    {
	bos.write(b);

	if (b == '\n')
	{
	    synchronized (socket)
	    {
		byte[] msg = cipher.wrapMessage(bos.toByteArray());

		sink.write(msg);
		sink.flush();

		bos.reset();
	    }
	}
    }
}
