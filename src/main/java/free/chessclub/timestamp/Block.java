/*
 * Holds a 64-bit value as two 32-bit words, built from ints, from 16 hex digits or at random, and
 * printed back as 16 zero-padded lowercase hex digits; equality compares both words.
 */
package free.chessclub.timestamp;

import java.util.Random;

final class Block
{
    public int[] words = new int[2];

    public Block(int i, int j)
    {
	words[0] = i;
	words[1] = j;
    }

    public Block(int i)
    {
	words[0] = i;
	words[1] = 0;
    }

    /**
     * Create a Block from its 16 digit hex representation.
     **/
    public Block(byte[] buf)
    {
	// The hibyte constructor with hibyte 0 turns each byte into one char, so bytes 0-7 give
	// words[0] and bytes 8-15 give words[1]; parseUnsignedInt lets "ffffffff" become -1.
	words[0] = Integer.parseUnsignedInt(new String(buf, 0, 0, 8), 16);
	words[1] = Integer.parseUnsignedInt(new String(buf, 0, 8, 8), 16);
    }

    private static Random	r;

    public static Block random()
    {
	if (r == null)
	{
	    r = new Random();
	}

	return new Block(r.nextInt(), r.nextInt());
    }

    private static String toHex(int value)
    {
	final int	m = 0xf0000000;
	String		s = "";

	for (int i = 0; i < 8; i++)
	{
	    // Masks out one nibble at a time from the top, so 0x1a yields "0000001a" with its leading
	    // zeros kept.
	    s = s + Integer.toHexString((value & (m >>> 4 * i)) >>> (4 * (7 - i)));
	}

	return s;
    }

    public boolean equals(Object o)
    {
	if (!(o instanceof Block))
	{
	    return false;
	}

	Block b = (Block) o;

	return words[0] == b.words[0] && words[1] == b.words[1];
    }

    public String toString()
    {
	return toHex(words[0]) + toHex(words[1]);
    }
}
