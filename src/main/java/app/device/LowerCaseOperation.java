package app.device;

import app.buffer.Channel.Status;

/**
 * <para>
 * The <c>LowerCaseOperation</c> represents 
 * a LowerCase operation.
 * </para>
 */
class LowerCaseOperation extends Operation {

	/**
	 * <para>
	 * Constructs an instance of the 
	 * <c>LowerCaseOperation</c> 
	 * class.
	 * </para>
	 * @param context <para>The <c>OperationContext</c> object.</para>
	 */
	public LowerCaseOperation(OperationContext context)
	{
		super(context);
	}

	/**
	 * Complete only with exactly one argument and only when that argument is itself complete.
	 */
	@Override
	public boolean isComplete() {
		
		if (attributeList.getListSize() == getOperandCount())
		{
			AttributeList.Result pReturn = attributeList.getHead();
			if (pReturn.isValid())
			{
				return ((Operation)pReturn.getValue()).isComplete();
		    }//~end of if(pReturn!=NULL)
		}//~end of if(m_AttributeList.GetListSize()==GetMinimumValue())
		return false;
	}

	@Override
	public long getOperandCount()
	{
		return 1;
	}

	@Override
	public int getResultType()
	{
		return 1;
	}

	/**
	 * <para>
	 * Runs the calculator operation 
	 * and sets the string result 
	 * parameter with its result.
	 * </para>
	 * @param pResult <para>The string result parameter.</para>
	 * @return <para>The status integer value.</para>
	 */
	@Override
	public long run(ResultParam[] pResult)
	{
		// The argument is run first, so its failure status is returned before pResult is checked.
		// A null pResult then gives -18.
		long iReturn = 0;
		ResultParam[] result1 = new ResultParam[1];
		AttributeList.Result pReturn = attributeList.getHead();
		if (pReturn.isValid())
		{
		    iReturn = Diagnostics.check(((Operation)pReturn.getValue()).run(result1),"operation.run(ResultParam1)");
		}

		if (Status.isSuccess(iReturn))
		{
			if (pResult == null)
			{
				iReturn =  -18L;
			}//~end of if(pResult == null)
			else
			{
				pResult[0] = new ResultParam();
			}//~end of else
		}

		if (Status.isSuccess(iReturn))
    	{
			// Lower-casing uses the default locale of String.toLowerCase().
			String stringResult = result1[0].getText().toLowerCase();
		    iReturn = Diagnostics.check(pResult[0].writeResult(stringResult),"result[0].WriteResult(stringResult)");
    	
		}//~end of if(Status.isSuccess(iReturn))

		return iReturn;
	}
}
