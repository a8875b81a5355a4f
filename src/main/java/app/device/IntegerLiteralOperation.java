package app.device;

import api.CharSource;

/**
 * <para>
 * The <c>IntegerLiteralOperation</c> represents 
 * an Integer Literal operation.
 * </para>
 */
class IntegerLiteralOperation extends OperationWithArgument {

	//the inner integer value
	private Integer integerValue;

	/**
	 * <para>
	 * Constructs an instance of the 
	 * <c>IntegerLiteralOperation</c> 
	 * class.
	 * </para>
	 * @param context <para>The <c>OperationContext</c> object.</para>
	 * @param tokenReader <para>The <c>CharSource</c> holding the literal.</para>
	 */
	public IntegerLiteralOperation(OperationContext context,CharSource tokenReader)
	{
		super(context,tokenReader);
		StringBuffer buffer = new StringBuffer();
		char[] pRead = tokenReader.getChars();
		// collects the leading digits and minus signs
		for (int i = 0;i<tokenReader.getLength() && ((pRead[i] >= '0' && pRead[i] <= '9') || pRead[i] == '-');)
        	{
                    			buffer.append(pRead[i++]);
		}//~end of for(int i = 0;i<length;)
		
		this.integerValue = Integer.valueOf(buffer.toString());
	}

	@Override
	public boolean isComplete()
	{
		return true;
	}

	/**
	 * <para>
	 * Gets the result type of the calculation.
	 * </para>
	 * @return <para>The result type of the calculation.</para>
	 */
	@Override
	public int getResultType()
	{
		return 3;
	}

	/**
	 * <para>
	 * Runs the calculator operation 
	 * and sets the integer result 
	 * parameter with its result.
	 * </para>
	 * @param pResult <para>The integer result parameter.</para>
	 * @return <para>The status integer value.</para>
	 */
	@Override
	public long run(ResultParam[] pResult)
	{
		// The result carries both the literal text and its parsed integer value. A null array
		// gives -18.
		long iReturn = 0;
		if (pResult == null)
		{
			iReturn =  -18L;
		}//~end of if(pResult == null)
		else
		{
			pResult[0] = new ResultParam();
			iReturn = Diagnostics.check(pResult[0].writeResult(string),"result[0].WriteResult(_string)");
			pResult[0].setIndex(this.integerValue);
		}//~end of else

		return iReturn;
	}
}
