package free.chessclub.timestamp;

import java.io.UnsupportedEncodingException;

class KeyStream
{
    /**
     * Size of the keystream buffer.
     **/
    private static final int            BUF_SIZE = 100;

    /**
     * Whether the JVM is IBM's 1.3.1, on which safeMod avoids
     * the % operator.
     **/
    private static boolean isIbmJava;

    /**
     * Whether the JVM check in safeMod has been done.
     **/
    private static boolean          jvmChecked = false;

    public static boolean	 initialized = false;

    /**
     * Lookup table used by the round function.
     **/
    private static int[]         sbox;

    /**
     * State of the generator that fills sbox.
     **/
    private static int[]         seedState;

    private byte[]     keystream       = new byte[BUF_SIZE];
    private int        pos             = BUF_SIZE;
    private int        counter         = 0;
    private Block      key;

    /**
     * The time at which this KeyStream was created.
     **/
    private long       startTime       = 0;

    /* ----- public constructors ----- */

    /**
     * Create a KeyStream.
     *
     * @param k The key that will be used to initialize the
     *	      encryption process.
     **/
    public KeyStream(Block k)
    {
	key = k;

	startTime = System.currentTimeMillis();
    }

    /* ----- private methods ----- */

    /**
     * The round function.
     **/
    private static int f(Block key, int half, int round)
    {
	long sum = ((half + (half >> 8)) & 0xff);
	int word = round >> 2 & 1;
	int shift = round & 3;
	sum += key.words[word] >> shift * 8 & 0xff;
	int index = (int) sum & 0xff;
	int sboxValue = sbox[index];
	int square = half * half;
	return square + sboxValue;
    }

    /**
     * Returns x % y. On IBM's 1.3.1 JVM the result is computed
     * by repeated subtraction instead (see mulMod).
     *
     * @param x The first number
     * @param y The second number
     **/
    private static long safeMod(long x, long y)
    {
	if (!jvmChecked)
	{
	    try
	    {
		 String vendor = System.getProperty("java.vendor");
		 String version = System.getProperty("java.version");

		 isIbmJava = (vendor != null && vendor.toLowerCase().startsWith("ibm") && "1.3.1".equals(version));
	    }
	    catch (SecurityException se)
	    {
		isIbmJava = false;
	    }

	    jvmChecked = true;
	}

	return isIbmJava ? mulMod(x, y) : x % y;
    }

    /**
     * Runs the rounds forward on a copy of the given block.
     **/
    public static Block encrypt(Block key, Block block)
    {
	Block result = new Block(block.words[0], block.words[1]);
	for (int i = 0; i < 16; i++)
	{
	    step(key, result, i);
	}

	return result;
    }

    /**
     * Builds the lookup table used by the round function.
     **/
    public static void initTables()
    {
	sbox = new int[256];
	seedState = new int[2];
	seedState[0] = 0;
	seedState[1] = 0;

	int i = 0;

	do
	{
	    if (i >= 256)
	    {
		break;
	    }

	    sbox[i] = tableEntry(i);
	    i++;
	}
	while (true);

	initialized = true;
    }

    private static void step(Block key, Block block, int round)
    {
	int target = round & 1;
	int other = ~round & 1;
	int left = block.words[target];
	int right = block.words[other];
	int mixed = f(key, right, round);
	block.words[target] = left ^ mixed;
    }

    /**
     * Fills buf with len keystream bytes generated from the
     * given seed block.
     **/
    private void fillKeystream(byte buf[], int len, Block seed)
    {
	long first = seed.words[0] & 0xffffffffL;
	long second = seed.words[1] & 0xffffffffL;

	for (int i = 0; i < len; i++)
	{
	    buf[i] = (byte) ((int) (first ^ second) & 0xff);
	    first = safeMod(first * 3L & 0xffffffffL, 43060573L) + 1L;
	    second = safeMod(second * 17L & 0xffffffffL, 2413871L);
	}
    }

    private static int tableEntry(int i)
    {
	seedState[0] = (seedState[0] * 3 + i + 104729) % 179424673;
	seedState[1] = (seedState[1] * 7 + i + 48611) % 86028121;
	return seedState[0] + seedState[1];
    }

    /**
     * Returns x % y without the '%' operator, by subtracting the
     * largest power-of-two multiple of y that does not exceed x.
     *
     * @param x
     *          The dividend.
     * @param y
     *          The modulus.
     **/
    private static long mulMod(long x, long y)
    {
	if (y > x)
	{
	    return x;
	}

	long multiple = y;

	do
	{
	    multiple *= 2L;

	    if (multiple > x)
	    {
		break;
	    }
	}
	while (true);

	return safeMod(x - (multiple >> 1), y);
    }

    /* ----- public methods ----- */

    /**
     * Runs the rounds backward on a copy of the given block.
     **/
    public static Block decrypt(Block key, Block block)
    {
	Block result = new Block(block.words[0], block.words[1]);

	for (int i = 15; i >= 0; i--)
	{
	    step(key, result, i);
	}

	return result;
    }

    public int decryptByte(int b)
    {
	if (pos == BUF_SIZE)
	{
	    fillKeystream(keystream, BUF_SIZE, encrypt(key, new Block(counter)));
	    pos = 0;
	    counter++;
	}

	int result = (b ^ keystream[pos]) & 0xff;

	pos++;

	return result;
    }

    /**
     * Encrypt/Decrypt the given byte array in-place.
     **/
    public void xorBytes(byte b[], int len)
    {
	for (int i = 0; i < len; i++)
	{
	    if (pos == BUF_SIZE)
	    {
		fillKeystream(keystream, BUF_SIZE, encrypt(key, new Block(counter)));
		pos = 0;
		counter++;
	    }

	    b[i] = (byte) (b[i] ^ keystream[pos]);
	    pos++;
	}
    }

    /**
     * Adds the timestamp and space to the start of a message, xors
     * it, and returns the resulting byte[].
     *
     * @param msg
     *          The message.
     **/
    public byte[] wrapMessage(byte[] msg)
    {
	try
	{
	    byte[] ts = String.valueOf(System.currentTimeMillis() - startTime).getBytes("8859_1");

	    byte[] complete = new byte[ts.length + 1 + msg.length];

	    System.arraycopy(ts, 0, complete, 0, ts.length);
	    complete[ts.length] = ' ';
	    System.arraycopy(msg, 0, complete, ts.length + 1, msg.length);

	    xorBytes(complete, complete.length);

	    return complete;
	}
	catch (UnsupportedEncodingException uex)
	{
	    throw new InternalError("The \"8859_1\" encoding must be supported");
	}
    }

    public String toString()
    {
	String s = "\nkey = " + key + "\nsnumb = " + counter + "\npos = " + pos + "\nbuf = ";

	int i = 0;

	do
	{
	    if (i >= 20)
	    {
		break;
	    }

	    s = s + Integer.toHexString(keystream[i] & 0xff) + " ";
	    i++;
	}
	while (true);

	return s + "\n";
    }
}
