package free.chessclub.timestamp;

import java.io.OutputStream;

/**
 * A thread that waits for a requested amount of time then sends a Timeup reply back to the server.
 **/
class TimeupThread
    extends Thread
{
    final TimestampingSocket socket;

    /* ----- private instance variables ----- */

    private long	        timeout;
    private boolean		stopped;

    /**
     * Set by setTimeout(), so that the next wake-up waits again
     * with the new timeout instead of sending a timeup.
     **/
    private boolean		resetPending = false;
    private final OutputStream	out;

    /* ----- public constructors ----- */

    public TimeupThread(TimestampingSocket socket, OutputStream out)
    {
	super("Timeup Thread");
	this.socket = socket;
	this.out = out;

	timeout = 0;
    }

    /* ----- public methods ----- */

    public synchronized void shutdown()
    {
	stopped = true;
	notify();
    }

    public synchronized void setTimeout(long timeout)
    {
	this.timeout = timeout;

	notify();

	resetPending = true;
    }

    public void run()
    {
	synchronized (this)
	{
	    while (!stopped)
	    {
		try
		{
		    this.wait(timeout);

		    if (stopped)
		    {
			break;
		    }

		    if (resetPending)
		    {
			resetPending = false;

			continue;
		    }

		    synchronized (socket)
		    {
			byte[] msg = { (byte)153, '\r', '\n' };

			msg = socket.outputCipher.wrapMessage(msg);

			out.write(msg);

			timeout = 0;
		    }
		}
		catch (Exception e)
		{
		    e.printStackTrace();

		    timeout = 0;
		    resetPending = false;
		}
	    }
	}
    }
}
