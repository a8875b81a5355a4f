package app.device;

import app.buffer.Channel.Status;

class IndexOfOperation extends Operation
{
	public IndexOfOperation(@SuppressWarnings("hiding") OperationContext context)
	{
		super(context);
	}

	// Complete when all four operands are present and each of them is complete
	@Override
	public boolean isComplete()
	{
		AttributeList.Result attr = null;
			
		// Not complete unless the operand list holds exactly the operand count.
		if (attributeList.getListSize() != getOperandCount())
			return false;
		
		attr = attributeList.getHead();
			
		return ((attr.isValid() && ((Operation)(attr.getValue())).isComplete())
			&& (attr.isValid() && ((Operation)(attr.getValue())).isComplete())
			&& (attr.isValid() && ((Operation)(attr.getValue())).isComplete())
			&& (attr.isValid() && ((Operation)(attr.getValue())).isComplete()));
	}

	@Override
	public long getOperandCount()
	{
		return 4;
	}
			
	@Override
	public int getResultType()
	{
		return 2;
	}
	
	@Override
	public long run(ResultParam[] result)
	{
		ResultParam[] param1 = new ResultParam[1];
		ResultParam[] param2 = new ResultParam[1];
		ResultParam[] param3 = new ResultParam[1];
		ResultParam[] param4 = new ResultParam[1];
	
		AttributeList.Result attribute = null;
		Operation operation = null;
		long error = 0;
		
		attribute = attributeList.getHead();

		operation = (attribute.isValid() ? (Operation)(attribute.getValue()) : null);
		error = (Status.isSuccess(error)) ? Diagnostics.check(operation.run(param1), "operation.run(ResultParam1)") : error;

		// If the attribute has no value, the operation from the previous step is reused rather
		// than reset to null.
		operation = (attribute.isValid() ? (Operation)(attribute.getValue()) : operation);
		error = (Status.isSuccess(error)) ? Diagnostics.check(operation.run(param2), "operation.run(ResultParam2)") : error;
		
		operation = (attribute.isValid() ? (Operation)(attribute.getValue()) : operation);
		error = (Status.isSuccess(error)) ? Diagnostics.check(operation.run(param3), "operation.run(ResultParam3)") : error;
		
		operation = (attribute.isValid() ? (Operation)(attribute.getValue()) : operation);
		error = (Status.isSuccess(error)) ? Diagnostics.check(operation.run(param4), "operation.run(ResultParam4)") : error;
		
		// A null result array yields -18; otherwise result[0] is replaced with a fresh ResultParam
		// before any index is set.
		error = (Status.isSuccess(error) ? ((result == null) ? -18 : ((result[0] = new ResultParam()) != null ? error : error)) : error);

		if (Status.isSuccess(error))
		{
			// param2 index -2 is passed straight through as "not found"; -1 means search the whole
			// text.
			if (param2[0].getIndex() == -2)
				result[0].setIndex(-2);
			else if (param2[0].getIndex() == -1)
				result[0].setIndex(lastIndexBefore(param1[0], param2[0].getIndex(), param3[0]));
			else if (param2[0].getIndex() < param1[0].getText().length())
			{
				int offset = param4[0].getIndex();
				int found = lastIndexBefore(param1[0], param2[0].getIndex(), param3[0]);
				// The offset from param4 is added only to a real match, so -2 is never shifted
				// into a valid-looking position.
				result[0].setIndex((found >= 0) ? (found + offset) : found);
			}
			else
				error = -43;
		}

		return error;
	}

	// Position of the last occurrence of pattern in text before startIndex, or -2 if there is none
	protected int lastIndexBefore(@SuppressWarnings("hiding") ResultParam text, int startIndex, @SuppressWarnings("hiding") ResultParam pattern)
	{
		int index = -2;
		
		// If no search pattern specified return -2
		if (pattern.getText().length() > 0 && (text.getText().length() - pattern.getText().length()) >= 0)
		{
			// If no startindex specified search the whole text
			startIndex = (startIndex == -1) ? text.getText().length() : startIndex;
			
			// found is the position of the searchpattern within the part of the text still searched
			int found = 0;
			// lastFound is text position of last found searchpattern
			int lastFound = -1;
			// startPos is text position from which the search starts
			int startPos = 0;
			
			while (found != -1)
			{
				// Each pass searches only [startPos, startIndex), so matches ending after
				// startIndex are ignored.
				found = (text.getText().substring(startPos, startIndex)).indexOf(pattern.getText());
					
				if (found != -1)
				{
					lastFound = startPos + found;
					// Skipping past the whole match means overlapping occurrences are not counted;
					// e.g. "aa" in "aaaa" gives 2, not 3.
					startPos += found + pattern.getText().length();
				}
			}
			
			if (lastFound != -1)
			{
				index = lastFound;
			}
		}
		
		return index;
	}
	
}
