/*
 * Returns the context's original decoded data, with any trailing non-printable characters cut off,
 * as a string result. Non-printable means outside the range 32 to 127.
 */
package app.device;

import app.buffer.Channel.Status;

class DecodedDataOperation extends Operation {

	public DecodedDataOperation(OperationContext context)
	{
		super(context);
	}

	@Override
	public boolean isComplete() {
		if (attributeList.getListSize() == getOperandCount())
		{
			return true;
		}//~end of if(m_AttributeList.GetListSize()==GetMinimumValue())
		return false;
	}

	@Override
	public int getResultType() {
		return 1;
	}

	@Override
	public long run(ResultParam[] pResult)
	{
		long lReturn = 0;
		char[] chars = context.getOriginalDecodedData().toCharArray();
		int i = chars.length;
		// finds the last printable character
		while (i>0)
		{
			// i stops at the last printable character. For "AB\n", i ends at 1 and the result is
			// "AB". If the data is empty, i stays 0 and the result is empty. If no character is
			// printable, i ends at 0 and the first character is still kept.
			i--;
			if (chars[i]>=32 && chars[i]<=127)
			{
				break;
			}//~end of if(sDataEnviromentString[i]>=32 && sDataEnviromentString[i]<=127)
		}//~end of while(i>0)


		// A null result array gives status -18 and nothing is written.
		if (Status.isSuccess(lReturn) && pResult == null)
		{
			lReturn = -18L;
		}//~end of if(Status.isSuccess(lReturn) && pResult == NULL)

		if (Status.isSuccess(lReturn))
		{
			pResult[0] = new ResultParam();
			lReturn = Diagnostics.check(pResult[0].writeResult(context.getOriginalDecodedData().substring(0,Math.min(i+1,chars.length))), "result[0].WriteResult(_context.getOriginalDecodedData().substring(0,index))");
		}//~end of if(Status.isSuccess(lReturn))

		return lReturn;
	}

}
