package app.device;

import app.buffer.Channel.Status;

/**
 * <para>
 * The <c>HexDecodeOperation</c> represents 
 * a HexDecode operation.
 * </para>
 */
class HexDecodeOperation extends Operation{

	/**
	 * <para>
	 * Constructs an instance of the 
	 * <c>HexDecodeOperation</c> 
	 * class.
	 * </para>
	 * @param context <para>The <c>OperationContext</c> object.</para>
	 */
	public HexDecodeOperation(OperationContext context)
	{
		super(context);
	}

	@Override
	public boolean isComplete() {
		
		if (attributeList.getListSize()==getOperandCount())
		{
			for (AttributeList.Result pReturn = attributeList.getHead();
				 pReturn.isValid();
				 )
			{
				if (!((Operation)pReturn.getValue()).isComplete())
				{
					return false;
				}//~end of if(!pReturnOperation.IsComplete())
			}//~end of for(Result<Operation>* pReturn= m_AttributeList.GetHead();
			return true;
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
		// Decodes the single argument's string from hex. An empty argument result gives -43, and a
		// null pResult gives -18.
		long iReturn = 0;
		ResultParam[] result1 = new ResultParam[1];
		AttributeList.Result pReturn = attributeList.getHead();
		Operation pReturnOperation = pReturn.isValid()?(Operation) pReturn.getValue():null;
	    iReturn =0;
	    if (Status.isSuccess(iReturn))
	    {
	    	iReturn = Diagnostics.check(pReturnOperation.run(result1), "operation.run(ResultParam1)");
	    }

	    if (Status.isSuccess(iReturn))
	    {
	    	if (result1[0].getText().length() > 0)
	    	{
	    		char uHigherDigitValue = 0;
      			char uLowerDigitValue = 0;
	    		char uCurrentChar;
                
                StringBuffer stringResult = new StringBuffer();
                char[] pInput = result1[0].getText().toCharArray();
                int i=0;
                int iHexByteCount=0;
	    		int k = result1[0].getText().length();
	    		// every two hex digits form one character; any other character restarts the pair count
	    		for (i=0;i<k;i++)
	    		{
                    uHigherDigitValue = (char) (uHigherDigitValue << 4);
                    iHexByteCount++;
	    			if (pInput[i] >= 'a' && pInput[i] <= 'f')
                    {
                        uCurrentChar = (char)(pInput[i] - 'a' + 10);
                        uLowerDigitValue = uCurrentChar;                    
                    }
                    else if (pInput[i] >= 'A' && pInput[i] <= 'F')
                    {
                        uCurrentChar = (char)(pInput[i] - 'A' + 10);
                        uLowerDigitValue = uCurrentChar;
                    }
                    else if (pInput[i] >= '0' && pInput[i] <= '9')
                    {
                        uCurrentChar = (char)(pInput[i] - '0');
                        uLowerDigitValue = uCurrentChar;
                    }
                    else
                    {
                        uLowerDigitValue = 0;
                        iHexByteCount = 0;
                    }
                    uHigherDigitValue += uLowerDigitValue;

                    if (iHexByteCount == 2)
                    {
                        stringResult.append((char)uHigherDigitValue);
                        uHigherDigitValue = 0;
                        iHexByteCount = 0;
                    }//~end of if (iHexByteCount == 2)
	    		}//~end of for(int i=0;i<k;i++)

	    		// A trailing odd digit is appended on its own, so "4A7" gives 'J' followed by the
	    		// character 7. A zero value is not appended.
	    		if (uHigherDigitValue > 0)
	    		{
		    		stringResult.append((char)uHigherDigitValue);
	    		}//~end of if(uHigherDigitValue >0)

	    		if (Status.isSuccess(iReturn) && pResult == null)
		    	{
		    		iReturn =  -18L;
		    	}//~end of if(Status.isSuccess(iReturn) && pResult == NULL)

		    	if (Status.isSuccess(iReturn))
		    	{
		    		pResult[0] = new ResultParam();
		    		iReturn = Diagnostics.check(pResult[0].writeResult(stringResult.toString()), "result[0].WriteResult(stringResult.toString())");
		    	}//~end of if(Status.isSuccess(iReturn))
	    	}//~end of if(result[0].GetResult().GetSize()>0)
	    	else
	    	{
	    		iReturn = -43L;
	    	}
	    }//~end of if(Status.isSuccess(iReturn))

		return iReturn;
		
	}
}
