package app.device;

import app.buffer.Channel.Status;

class
RecursiveLock
{
	boolean		signaled = false;
	boolean		acquired = false;
	Thread		owner = null;
	int			holdCount = 0;

	public
	RecursiveLock()
	{
	}

	/**
	 * Only marks the lock usable; a second call without release fails with -25.
	 */
	public long
	acquire(
		boolean							signal
	)
	{
		long lStatus = 0;
		if ( !acquired )
		{
			signaled = signal;
			acquired = true;
		}
		else
		{
			lStatus = -25;
		}
		return lStatus;
	}

	public long
	release(
	)
	{
		// Clears the usable flag only; owner and holdCount are left as they are.
		if ( acquired )
		{
			signaled = false;
			acquired = false;
		}
		return 0;
	}

	public synchronized long
	unlock(
	)
	{
		long lStatus = 0;
		if ( owner == null ) { lStatus = -17; }
		else if ( owner == Thread.currentThread() )
		{
			if ( holdCount > 0 )
			{
				// The last unlock by the owner wakes one waiter; a call from another thread
				// returns 0 and changes nothing.
				if ( --holdCount == 0 ) { owner = null; signal(); }
			}
			else { lStatus = 2; }
		}
		return lStatus;
	}


	protected synchronized void
	clearSignal(
	)
	{
		signaled = false;
	}

	protected synchronized void
	signal(
	)
	{
		signaled = true;
		notify();
	}


	protected long
	lockTimed(
		long							timeoutMillis
	)
	{
		// CHECK STATE
		long lStatus = 0;
		if ( !acquired ) { lStatus = -19; }
		// LOCK IT
		if ( Status.isSuccess(lStatus) )
		{
			// GUARD THE LOCK STATE
			synchronized (this)
			{
				// IF UNOWNED THEN LOCK IT
				int instruction = 0;
				// A fresh owner clears any old signal, so a waiter cannot take a lock that is
				// already held.
				if ( holdCount == 0 )
				{
					// LOCK IT
					owner = Thread.currentThread();
					holdCount++;
					clearSignal();
				}
				// IF OWNED BY ANOTHER THREAD WE MUST WAIT
				else if ( owner != Thread.currentThread() )
				{
					instruction = 1;
				}
				// OWNED BY ME THEN LOCK IT
				else { holdCount++; }
				// WAIT FOR A SIGNAL
				while ( instruction == 1 )
				{
					try
					{
						long start = System.currentTimeMillis();
						wait(timeoutMillis);
						long end = System.currentTimeMillis();
						// DID WE TIMEOUT?
						if ( (end-start) >= timeoutMillis ) { return 1; }
						// IF SIGNALED WE CAN RETURN
						if ( signaled )
						{
							// LOCK IT
							owner = Thread.currentThread();
							holdCount = 1;
							clearSignal();
							break;
						}
						else { timeoutMillis = timeoutMillis - (end-start);}
					} catch (InterruptedException e) { lStatus = -35; break; }
					catch (IllegalMonitorStateException e) { lStatus = -35; break; }
				}
			}
		}
		return(lStatus);
	}
}
