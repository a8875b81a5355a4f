/*
 * Keeps an ordered list of property entries, plus a data transport that subclasses use for
 * reading. Each entry holds a flag, a position, its own Slot copy of the data and an optional mask
 * function. applyProperty copies caller data into a new entry and inserts or appends it.
 * getPropertyAt reads the head entry without removing it, and removeHead takes it off the list;
 * both copy the data back out. Insertion, update and mode rules are left to subclasses. Only the
 * transport constructor creates the list, so the list methods need that constructor.
 */
package app.device;

import app.buffer.Channel.Status;

abstract class PropertyOperation {
	/**
	 * Called by getPropertyAt on the caller's slot after the head entry's data is copied into it.
	 * Its status becomes the call's return value.
	 */
	interface MaskFunction {

		long apply(PropertyOperation propertyOperation, Slot pProperty);

	}

	/**
	 * One queued property. Its data slot is filled by copying in applyProperty, never by
	 * assignment.
	 */
	static class PropertyEntry
	{
		private boolean flag = false;
		private long position = 0;
		private Slot data = new Slot();
		MaskFunction mask;

		public PropertyEntry()
		{
		}

		public Slot getData()
		{return data;}

		public boolean getFlag()
		{return flag;}

		public MaskFunction getMask()
		{return mask;}

		public long getPosition()
		{return position;}


		public void setFlag(boolean pFlag)
		{flag = pFlag;}

		public void setMask(MaskFunction pMask)
		{mask = pMask;}

		public void setPosition(long pPosition)
		{position = pPosition;}

	}

	// running sum of sums over the accumulated characters
	static class ChecksumAccumulator
	{
		/**
		 * Both sums are chars, so they wrap modulo 65536.
		 */
		private char uSum1 = 0;
		private char uSum2 = 0;

		public ChecksumAccumulator()
		{}

		/**
		 * Each call adds the byte to the first sum, then adds the new first sum to the second.
		 * Accumulating 1 then 2 gives sums (1,1) then (3,4), so getSum returns 4.
		 */
		public void accumulate(char byData)
		{
			uSum1 += byData;
			uSum2 += uSum1;
		}

		public char getSum()
		{return uSum2;}


	}

	DataTransport transport;
	AttributeList propertyList;
	/**
	 * Starts null in both constructors and changes only through setCurrentProperty.
	 */
	private ParserState currentProperty;

	/**
	 * With this constructor propertyList is null, so getHead, getListSize, applyProperty,
	 * getPropertyAt and removeHead throw NullPointerException.
	 */
	public PropertyOperation()
	{
		this.transport = null;
		this.propertyList = null;
		currentProperty = null;
	}

	public PropertyOperation(DataTransport pTransport)
	{
		this.transport = pTransport;
		this.propertyList = new AttributeList();
		currentProperty = null;
	}

	protected static void clearArray(int[] pArray)
	{
		//do nothing
	}

	/**
	 * Builds the entry first. If the data copy fails, the entry is not inserted and the copy's
	 * status is returned.
	 */
	public long applyProperty(boolean flag,Slot pData,long position, AttributeList.Result pInsertBefore,MaskFunction pMask)
	{
		long iReturn = 0;
		PropertyEntry pGetOrSetProperty = new PropertyEntry();

		pGetOrSetProperty.setFlag(flag);
		pGetOrSetProperty.setPosition(position);
		pGetOrSetProperty.setMask(pMask);
		if (Status.isSuccess(iReturn))
		{
			iReturn = Diagnostics.check(PropertyUtils.allocateAndCopyProperty(pGetOrSetProperty.getData(), pData), "SktUtilities.AllocateAndCopyProperty(pGetOrSetProperty.GetProperty(),pProperty)");
		}//~end of if(Status.isSuccess(iReturn))


		// A null or invalid insertion point appends the entry at the tail.
		if (pInsertBefore!=null && pInsertBefore.isValid())
		{
			if (Status.isSuccess(iReturn))
			{
				iReturn = Diagnostics.check(propertyList.insertBefore(pInsertBefore,pGetOrSetProperty), "m_InitializationProperties.InsertBefore(InsertBefore,pGetOrSetProperty)");
			}//~end of if(Status.isSuccess(iReturn))
		}//~end of if(!pInsertBefore.IsNULL())
		else
		{
			if (Status.isSuccess(iReturn))
			{
				iReturn = Diagnostics.check(propertyList.addTail(pGetOrSetProperty), "m_InitializationProperties.AddTail(pGetOrSetProperty)");
			}//~end of if(Status.isSuccess(iReturn))
		}//~end of if not(!pInsertBefore.IsNULL())


		return iReturn;
	}

	public abstract long insertNode(PropertyEntry node);

	public abstract long getLength();

	public abstract long update(Flag pFlag, SyncEvent[] pMFGEvents, SyncEvent[] pCompletionEvents, SyncEvent[] pSyncEvents);

	public ParserState getCurrentProperty()
	{
		return currentProperty;
	}

	public AttributeList.Result getHead()
	{
		return propertyList.getHead();
	}

	public int getListSize()
	{
		return propertyList.getListSize();
	}

	public abstract long insertAt(ParserState pCurrentProperty, Flag pFlag, ParserState[] pReturn);

	public abstract int getTypeCode();

	public long initCounters(int[] pComparisons,int[] pFlagValues, int[] pResetValue)
	{
		long iReturn = 0;

		// If any array is null, the call returns -18 and writes nothing. Otherwise only element 0
		// of each array is zeroed.
		if (pComparisons == null || pFlagValues == null || pResetValue == null) {
			return -18L;
		}

		pComparisons[0] = 0;
		pFlagValues[0] = 0;
		pResetValue[0] = 0;

		return iReturn;
	}

	public DataTransport getTransport()
	{
		return transport;
	}

	/**
	 * Reads the head entry only, without removing it.
	 */
	public long getPropertyAt(Flag flag,Slot pProperty,LongRef pPosition)
	{
		long iReturn = 0;
		PropertyEntry[] pGetOrSetProperty = new PropertyEntry[1];
		AttributeList.Result pProperties = propertyList.getHead();

		// Null flag or position gives -18. An empty list gives -6.
		if (flag==null || pPosition==null)
		{
			iReturn = -18L;
		}//~end of if(flag==null || pPosition==null)
		else
		{
			if (!pProperties.isValid())
			{
				iReturn = -6L;
			}
		}
		if (Status.isSuccess(iReturn))
		{
			iReturn = Diagnostics.check(propertyList.getAt(pProperties,pGetOrSetProperty), "m_InitializationProperties.GetAt(position,pGetOrSetProperty)");
		}//~end of if(Status.isSuccess(iReturn))

		if (Status.isSuccess(iReturn))
		{
			iReturn = Diagnostics.check(PropertyUtils.allocateAndCopyProperty(pProperty,pGetOrSetProperty[0].getData()), "SktUtilities.AllocateAndCopyProperty(pProperty,pGetOrSetProperty[0].GetProperty())");

		}//~end of if(Status.isSuccess(iReturn))

		if (Status.isSuccess(iReturn))
		{
			if (pGetOrSetProperty[0].getMask()!=null && Status.isSuccess(iReturn))
			{
				iReturn = Diagnostics.check(pGetOrSetProperty[0].getMask().apply(this,pProperty), "pGetOrSetProperty[0].GetPropertyMaskFunction().MaskFunction(this,pProperty)");
			}//~end of if(pGetOrSetProperty[0].GetPropertyMaskFunction()!=NULL && Status.isSuccess(iReturn))

			// Flag and position are written even when the mask function returns a failure status.
			flag.set(pGetOrSetProperty[0].getFlag());

			pPosition.set(pGetOrSetProperty[0].getPosition());
		}//~end of if(Status.isSuccess(iReturn))

		return iReturn;
	}

	/**
	 * pFlag must not be null; pPosition and pMask are optional.
	 */
	public long removeHead(Flag pFlag,Slot pProperty, LongRef pPosition,MaskFunction[] pMask)
	{
		long iReturn = 0;
		PropertyEntry[] pGetOrSetProperty = new PropertyEntry[1];

		iReturn = Diagnostics.check(propertyList.removeHead(pGetOrSetProperty), "m_InitializationProperties.RemoveHead(pGetOrSetProperty)");

		if (Status.isSuccess(iReturn))
		{
			iReturn = Diagnostics.check(PropertyUtils.allocateAndCopyProperty(pProperty,pGetOrSetProperty[0].getData()), "SktUtilities.AllocateAndCopyProperty(pProperty,pGetOrSetProperty[0].GetProperty())");

		}//~end of if(Status.isSuccess(iReturn))

		if (Status.isSuccess(iReturn))
		{
			pFlag.set(pGetOrSetProperty[0].getFlag());

			if (pPosition!=null)
			{
				pPosition.set(pGetOrSetProperty[0].getPosition());
			}//~end of if(pPosition!=NULL)
			if (pMask!=null)
			{
				pMask[0] = pGetOrSetProperty[0].getMask();
			}//~end of if(pMask!=NULL)
			pGetOrSetProperty[0] = null;
		}//~end of if(Status.isSuccess(iReturn))

		return iReturn;

	}

	public abstract long setHead(ParserState[] pReturn);

	public abstract long insertRelative(ParserState pReturn,Flag pFlag,ParserState[] pCurrentProperty);

	public abstract long getMode();

	public void setCurrentProperty(ParserState pNewCurrentProperty)
	{
		currentProperty = pNewCurrentProperty;
	}

	// reads from the transport every 200 ms until data arrives, an error occurs or the timeout passes
	public long pollUntil(long timeout)
	{
		long result;
		char[] uRxBuffer = new char[64];
		int[] uBytesReceived = new int[1];
		long i;
		// Integer division sets the number of reads. A timeout of 1000 gives 5 reads with 200 ms
		// sleeps, while a timeout under 200 does no reads and returns 0.
		long iterations = timeout / 200L;

		result = 0L;
		for (i = 0; i < iterations; i++) {
			// Reset before every read, since read writes back the count it received.
			uBytesReceived[0] = 64;
			result = transport.read(uRxBuffer, 0, uBytesReceived);
			if (!Status.isSuccess(result)) 
				return result;
			// Stops early only on a zero status with at least one byte received. Otherwise it
			// returns the last read's status once the iterations are used up.
			if ((result == 0L) && (uBytesReceived[0] > 0)) 
				return result;
			Delay.sleep(200L);
		}
		
		return result;
	}//~end of PollUntil(Long lTimeout)

}
