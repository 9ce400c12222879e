package free.chessclub.timestamp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The timestamp handshake's blocks, sent across the connection as 16 hex digits. */
public class BlockTest {
	@Test
	public void aBlockReadsBackFromItsHexWhateverItsTopBits() throws Exception {
		Block b = new Block(0x89abcdef, 0x7f000001);
		assertEquals(b, new Block(b.toString().getBytes("8859_1")));
	}
}
