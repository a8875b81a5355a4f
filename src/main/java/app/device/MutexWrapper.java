package app.device;

import app.buffer.Channel.Status;

/**
 * Wrapper around a recursive lock with a timed try-lock
 */
class
MutexWrapper
{
	static boolean
	selfTest()
	{
		// PERFORM A SELF TEST
		MutexWrapper lMutex = new MutexWrapper();
		// A new wrapper has no lock yet, so tryLock must report -19 before create is called.
		boolean startedLocked = lMutex.tryLock() == -19;
		boolean ok = startedLocked;
		if ( ok && lMutex.unlock() != 0 ) { ok = false; } // ALREADY UNLOCKED
		if ( ok && lMutex.create() != 0 ) { ok = false; } // FAILED TO CREATE WHEN NEW
		// With no owner, unlock returns -17, which this method reports as -5.
		if ( ok && lMutex.unlock() != -5 ) { ok = false; } // UNLOCK EXPECTED TO FAIL WHEN NOT LOCKED
		if ( ok && lMutex.unlock() != -5 ) { ok = false; } // REPEAT
		if ( ok && lMutex.tryLock() != 0 ) { ok = false; } // FAILED TO LOCK
		if ( ok && lMutex.unlock() != 0 ) { ok = false; } // EXPECTED TO BE LOCKED
		// The lock is recursive, so the owning thread can take it again without waiting.
		if ( ok && lMutex.tryLock() != 0 ) { ok = false; } // FAILED TO TRY RELOCK
		if ( ok && lMutex.tryLock() != 0 ) { ok = false; } // FAILED TO LOCK
		if ( ok && lMutex.unlock() != 0 ) { ok = false; } // EXPECTED TO BE LOCKED
		if ( ok && lMutex.unlock() != 0 ) { ok = false; } // TESTING LOCKED STATE REPEAT
		// Release drops the whole lock at once, whatever the hold count.
		if ( ok && lMutex.release() != 0 ) { ok = false; } // FAILED TO RELEASE
		if ( ok && lMutex.release() != 0 ) { ok = false; } // 2ND RELEASE FAILED
		// After release there is no lock object, so tryLock fails again with -19.
		if ( ok && lMutex.tryLock() != -19 ) { ok = false; } // RELOCK POST RELEASE MUST FAIL
		if ( ok && lMutex.unlock() != 0 ) { ok = false; } // NOTHING TO UNLOCK POST RELEASE
		return ok;
	}

	public
	MutexWrapper()
	{
	}


	public long
	create(
	)
	{
		m_Mutex = new RecursiveLock();
		// Marks the new lock as acquired so lockTimed will accept it; the acquire status is
		// returned.
		return Status.isSuccess(0) ? Diagnostics.check(m_Mutex.acquire(false),"m_Mutex.Create(false)") : 0;
	}



	public long
	release(
	)
	{
		if ( m_Mutex != null ) { m_Mutex.release(); }
		m_Mutex = null;
		return 0;
	}



	public long
	tryLock(
	)
	{
		long lStatus = 0;
		if ( m_Mutex == null ) { lStatus = -19; }
		// Waits up to 2000 ms for another owner; a timeout gives status 1, not an error code.
		return Status.isSuccess(lStatus) ? Diagnostics.check(m_Mutex.lockTimed(2000),"m_Mutex.waitForSingleObject(kSktTryLockTimeout)") : lStatus;
	}



	public long
	unlock(
	)
	{
		// Any failing unlock maps to -5; no lock, or a successful unlock, gives 0.
		return m_Mutex != null && !Status.isSuccess(m_Mutex.unlock()) ? -5 : 0;
	}


	private RecursiveLock	m_Mutex;		// UNDERLYING LOCK
}
