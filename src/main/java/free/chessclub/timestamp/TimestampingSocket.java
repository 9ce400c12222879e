package free.chessclub.timestamp;

import free.pipe.StreamBuffer;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A TCP socket which speaks the timestamp protocol: data is encrypted
 * and each line written is prefixed with a timestamp, so that lag can
 * be measured.
 * <p>
 * Bytes written on the TimestampingSocket are sent only once a whole
 * line has been written.
 **/
public class TimestampingSocket
    extends Socket
    implements Runnable
{
    /**
     * Initial buffer size for the inputBuffer.
     **/
    private static final int            BUFFER_SIZE = 10000;

    /* ----- Message types ----- */

    /**
     * Received from the server; answered at once with a pong.
     **/
    private static final int            TS_PING             = 156;

    /**
     * Followed by a line of delay information, then by board data
     * until a message of type TS_BOARD_END is read.
     **/
    private static final int            TS_DELAY            = 158;

    /**
     * The "pong" response. Sent from client to server.
     **/
    private static final int            TS_PONG             = 154;

    private static final int            TS_ESCAPE           = 153;

    private static final int            TS_DATA             = 155;

    /**
     * Marks the end of the board data following a TS_DELAY message.
     **/
    private static final int            TS_BOARD_END        = 157;

    /* ----- private instance variables ----- */

    /**
     * Holds the decrypted data from the server, which is read through
     * getInputStream().
     **/
    private final StreamBuffer          inputBuffer         = new StreamBuffer(BUFFER_SIZE);
    private OutputStream                clientOutput;
    private volatile boolean            closed = false;

    /**
     * Part of the protocol.
     **/
    private TimeupThread		timeupThread;

    /**
     * The data received before and including the login prompt, passed
     * on to the reader of the input stream.
     **/
    private byte[]			loginLine;

    /**
     * The board's contents.
     **/
    private final ByteArrayOutputStream	boardBuffer         = new ByteArrayOutputStream();

    /**
     * Decrypts server data.
     **/
    private KeyStream                   inputCipher;

    /**
     * Encrypts client data.
     **/
    KeyStream                           outputCipher;

    /* ----- public constructors ----- */

    public TimestampingSocket(String host, int port)
	throws IOException
    {
	super(host, port);

	setTcpNoDelay(true);

	handshake();
    }

    public TimestampingSocket(String host, int port, InetAddress local, int localport)
	throws IOException
    {
	super(host, port, local, localport);

	setTcpNoDelay(true);

	handshake();
    }

    public TimestampingSocket(InetAddress address, int port)
	throws IOException
    {
	super(address, port);

	setTcpNoDelay(true);

	handshake();
    }

    public TimestampingSocket(InetAddress address, int port, InetAddress local, int localport)
	throws IOException
    {
	super(address, port, local, localport);

	setTcpNoDelay(true);

	handshake();
    }

    /* ----- private methods ----- */

    /**
     * Reads up to the login prompt and performs the key exchange on
     * the underlying socket streams, then starts the worker threads.
     **/
    private void handshake() throws IOException
    {
	DataInputStream	in = new DataInputStream(super.getInputStream());
	OutputStream	out = super.getOutputStream();
	byte[]		buf = new byte[1000];
	byte		promptchars[] = "\nlogin: ".getBytes("8859_1");
	int		totalread = 0, read;

	while (!regionMatches(promptchars, 0, buf, totalread - promptchars.length,
	                      promptchars.length))
	{
	    if (totalread == buf.length)
	    {
		byte[] oldbuf = buf;
		buf = new byte[oldbuf.length * 2];
		System.arraycopy(oldbuf, 0, buf, 0, oldbuf.length);
	    }

	    read = in.read(buf, totalread, buf.length - totalread);

	    if (read == -1)
	    {
		throw new TimestampingException("Stream closed before login line");
	    }

	    totalread += read;
	}

	loginLine = new byte[totalread];
	System.arraycopy(buf, 0, loginLine, 0, totalread);

	Block key = new Block(-747650205, -543759420);

	Block server, client;

	client = Block.random();

	String ts_string = "Timestamp-Client 71 " + client + "\n";

	out.write(ts_string.getBytes("8859_1"));

	buf = new byte[20];
	in.readFully(buf, 0, 16);
	server = new Block(buf);

	KeyStream.initTables();

	Block	sk;

	sk = new Block(0);

	sk = KeyStream.encrypt(client, sk);
	sk = KeyStream.encrypt(server, sk);
	sk = KeyStream.encrypt(key, sk);
	outputCipher = new KeyStream(sk);

	sk = new Block(1);

	sk = KeyStream.encrypt(client, sk);
	sk = KeyStream.encrypt(server, sk);
	sk = KeyStream.encrypt(key, sk);
	inputCipher = new KeyStream(sk);

	byte[] challenge = "Quentor was here\n".getBytes("8859_1");

	outputCipher.xorBytes(challenge, challenge.length);

	out.write(challenge);

	byte[] response = new byte[challenge.length - 1];

	in.readFully(response);

	inputCipher.xorBytes(response, response.length);

	if (!regionMatches("Quentor was here\n".getBytes("8859_1"), 0, response, 0,
	                   response.length))
	{
	    throw new IllegalArgumentException("Incorrect response message");
	}

	clientOutput = new EncodingOutputStream(this, super.getOutputStream(), outputCipher);

	timeupThread = new TimeupThread(this, out);
	timeupThread.start();

	new Thread(this, "Timestamping Thread").start();
    }

    /**
     * Handle something that starts with a TS_PING character.
     *
     * @param i
     *          The input stream.
     * @param o
     *          The output stream.
     **/
    private void handlePing(InputStream i, OutputStream o) throws IOException
    {
	synchronized (this)
	{
	    DataOutputStream	dout = new DataOutputStream(o);
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();

	    bout.write(TS_PONG);

	    int c;

	    int rawc;

	    while ((rawc = i.read()) != -1)
	    {
		c = inputCipher.decryptByte(rawc);

		if (c == '\n')
		{
		    bout.write('\r');
		    bout.write('\n');

		    byte[] buf = bout.toByteArray();

		    buf = outputCipher.wrapMessage(buf);

		    dout.write(buf);

		    return;
		}
		else
		{
		    bout.write(c);
		}
	    }

	    throw new TimestampingException("Connection closed while responding to TS_PING");
	}
    }

    /**
     * A message starting with TS_DELAY is handled with
     * this method.
     *
     * @param i
     *          The TimestampingSocket's input stream
     * @param o
     *          The TimestampingSocket's output stream
     * @param writeTo
     *          Where the board data should be written to
     **/
    private void handleDelay(InputStream i, OutputStream o, OutputStream writeTo)
	throws IOException
    {
	StringBuffer s = new StringBuffer();

	int c;

	c = 0;

	int rawc;

	while (c != '\n')
	{
	    if ((rawc = i.read()) == -1)
	    {
		throw new TimestampingException("Connection closed while "
		                                + "reading delay information");
	    }

	    c = inputCipher.decryptByte(rawc);

	    s.append((char) c);
	}

	// Take off the '\n'
	s.setLength(s.length() - 1);

	long ms = Long.parseLong(s.toString());

	while (true)
	{
	    int rawBoardByte;

	    if ((rawBoardByte = i.read()) == -1)
	    {
		throw new TimestampingException("Connection closed while reading board");
	    }

	    c = inputCipher.decryptByte(rawBoardByte);

	    if (c == TS_BOARD_END)
	    {
		break;
	    }

	    boardBuffer.write(c);
	}

	// Acknowledge the end of the board
	synchronized (this)
	{
	    byte[] echo = { (byte)155, '\r', '\n' };

	    echo = outputCipher.wrapMessage(echo);
	    o.write(echo);
	}

	boardBuffer.writeTo(writeTo);

	boardBuffer.reset();

	timeupThread.setTimeout(ms);
    }

    private static boolean regionMatches(byte source[], int sourceStart, byte dest[], int destStart,
				  int length)
    {
	if (length < 0)
	{
	    throw new IllegalArgumentException("Negative length");
	}

	if (sourceStart < 0
	              || destStart < 0
	              || sourceStart + length > source.length
	              || destStart + length > dest.length)
	{
	    return false;
	}

	for (int i = 0; i < length; i++)
	{
	    if (source[sourceStart + i] != dest[destStart + i])
	    {
		return false;
	    }
	}

	return true;
    }

    /* ----- public methods ----- */

    /**
     * Stops the timeup thread and closes the socket.
     **/
    public void close() throws IOException
    {
	closed = true;

	if (timeupThread != null)
	{
	    timeupThread.shutdown();
	}

	super.close();
    }

    public InputStream getInputStream()
    {
	return inputBuffer.getInputStream();
    }

    public OutputStream getOutputStream()
    {
	return clientOutput;
    }

    /**
     * Reads and decrypts the server data, handling protocol messages.
     * Runs on the "Timestamping Thread" started by the handshake.
     **/
    public void run()
    {
	OutputStream fromServer = inputBuffer.getOutputStream();

	try
	{
	    InputStream fromRaw = new BufferedInputStream(super.getInputStream());

	    fromServer.write(loginLine);

	    while (true)
	    {
		int c;

		int rawc;

		if ((rawc = fromRaw.read()) == -1)
		{
		    break;
		}

		c = inputCipher.decryptByte(rawc);

		switch (c)
		{
			default:
			    {
				fromServer.write(c);

				continue;
			    }

			case TS_PING:
			    {
				handlePing(fromRaw, super.getOutputStream());

				continue;
			    }

			case TS_DELAY:
			    {
				handleDelay(fromRaw, super.getOutputStream(), fromServer);

				continue;
			    }
		}
	    }
	}
	catch (IOException ioex)
	{
	    if (!closed)
	    {
		ioex.printStackTrace();
	    }
	}
	finally
	{
	    try
	    {
		fromServer.close();
	    }
	    catch (IOException iox)
	    {
		// Do nothing
	    }
	}
    }
}
