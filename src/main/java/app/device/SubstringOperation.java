/*
 * Runs three child operations to get a text, a start index and an end index, and returns the part
 * of the text between the two indexes. The operands come from running, in turn, the operation that
 * the attribute list head yields, so the order of the three calls decides which value is the text,
 * the start and the end. Every status passes through Diagnostics.check, and a failure is returned
 * without writing result[0]. isComplete uses the same three-operand pattern to tell whether the
 * operation is ready to run.
 */
package app.device;

import app.buffer.Channel.Status;

class SubstringOperation extends Operation {
     SubstringOperation(OperationContext operationContext)
    {
        super(operationContext);
    }


    @Override
    public long run(ResultParam[] result) {
        // Each child writes its result into its own one-element array, which run fills in.
        ResultParam[] resultParamArr = new ResultParam[1];
        ResultParam[] resultParamArr2 = new ResultParam[1];
        ResultParam[] resultParamArr3 = new ResultParam[1];
        long status = 0;

        AttributeList.Result head = this.attributeList.getHead();
        if (head.isValid()) {
            // Each run pulls the next operand from the head; a failing operand stops the later ones.
            status = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr), "operation.run(ResultParam1)");
        }
        if (Status.isSuccess(status) && head.isValid()) {
            status = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr2), "operation.run(ResultParam2)");
        }
        if (Status.isSuccess(status) && head.isValid()) {
            status = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr3), "operation.run(ResultParam3)");
        }
        if (Status.isSuccess(status)) {
            int begin = 0;
            // Indexes are clamped to 0 and the text length, and the smaller of start and end becomes the
            // start.
            int end = Math.max(resultParamArr3[0].getIndex(), 0);
            // Through Math.max any other negative start or end becomes 0; an end of -5, for
            // example, leaves begin and end at 0 and gives an empty result.
            int start = Math.max(resultParamArr2[0].getIndex(), 0);
            // -1 and -2 select the start or the end of the text
            if (resultParamArr2[0].getIndex() == -2 || resultParamArr2[0].getIndex() == -1) {
                start = 0;
            }
            if (resultParamArr3[0].getIndex() == -2 || resultParamArr3[0].getIndex() == -1) {
                end = resultParamArr[0].getText().length();
            }
            if (start > resultParamArr[0].getText().length()) {
                start = resultParamArr[0].getText().length();
            }
            if (end > resultParamArr[0].getText().length()) {
                end = resultParamArr[0].getText().length();
            }
            // Example with "hello": a start of 1 and an end of 3 give "el"; a start of 4 and an
            // end of 2 give begin 2 and end 2, so the result is empty rather than a swapped range.
            if (start <= end) {
                begin = start;
            } else {
                begin = end;
            }
            String str = new String(resultParamArr[0].getText());
            result[0] = new ResultParam();
            return Diagnostics.check(result[0].writeResult(str.substring(begin, end)), "result[0].WriteResult(stringResult.toString())");
        }
        return status;
    }

    @Override
    public long getOperandCount() {
        // Must match the operand count checked in isComplete.
        return 3L;
    }

    @Override
    public int getResultType() {
        return 1;
    }

    @Override
    public boolean isComplete() {
        AttributeList.Result head;
        // Requires exactly getOperandCount operands and then takes the head three times, as run
        // does, stopping at the first operation that is not complete.
        return attributeList.getListSize() == getOperandCount() && (head = attributeList.getHead()).isValid() && ((Operation) head.getValue()).isComplete() && head.isValid() && ((Operation) head.getValue()).isComplete() && head.isValid() && ((Operation) head.getValue()).isComplete();
    }
}
