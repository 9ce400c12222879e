package free.chessclub.timestamp;

import java.io.IOException;

/**
 * Exception thrown by a TimestampingSocket if a protocol error occurs.
 **/
public class TimestampingException
    extends IOException
{
    public TimestampingException()
    {
	super();
    }

    public TimestampingException(String s)
    {
	super(s);
    }
}
