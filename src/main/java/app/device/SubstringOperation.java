package app.device;

import app.buffer.Channel.Status;

/**
 * Three operands taken in order: the text, a start index and an end index.
 */
class SubstringOperation extends Operation {
     SubstringOperation(OperationContext operationContext)
    {
        super(operationContext);
    }


    @Override
    public long run(ResultParam[] result) {
        ResultParam[] resultParamArr = new ResultParam[1];
        ResultParam[] resultParamArr2 = new ResultParam[1];
        ResultParam[] resultParamArr3 = new ResultParam[1];
        long j = 0;

        AttributeList.Result head = this.attributeList.getHead();
        if (head.isValid()) {
            // Each run pulls the next operand from the head; a failing operand stops the later ones.
            j = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr), "operation.run(ResultParam1)");
        }
        if (Status.isSuccess(j) && head.isValid()) {
            j = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr2), "operation.run(ResultParam2)");
        }
        if (Status.isSuccess(j) && head.isValid()) {
            j = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr3), "operation.run(ResultParam3)");
        }
        if (Status.isSuccess(j)) {
            int i = 0;
            // Indexes are clamped to 0 and the text length, and the smaller of start and end becomes the
            // start.
            int input = Math.max(resultParamArr3[0].getIndex(), 0);
            int osi = Math.max(resultParamArr2[0].getIndex(), 0);
            // -1 and -2 select the start or the end of the text
            if (resultParamArr2[0].getIndex() == -2 || resultParamArr2[0].getIndex() == -1) {
                osi = 0;
            }
            if (resultParamArr3[0].getIndex() == -2 || resultParamArr3[0].getIndex() == -1) {
                // For example, text "hello" with start -1 and end 3 gives "hel".
                input = resultParamArr[0].getText().length();
            }
            if (osi > resultParamArr[0].getText().length()) {
                osi = resultParamArr[0].getText().length();
            }
            if (input > resultParamArr[0].getText().length()) {
                input = resultParamArr[0].getText().length();
            }
            if (osi <= input) {
                i = osi;
            } else {
                i = input;
            }
            String str = new String(resultParamArr[0].getText());
            result[0] = new ResultParam();
            // If end is below start, substring runs from end to end and yields an empty string.
            return Diagnostics.check(result[0].writeResult(str.substring(i, input)), "result[0].WriteResult(stringResult.toString())");
        }
        return j;
    }

    @Override
    public long getOperandCount() {
        // Must match the property count checked in isApplicable.
        return 3L;
    }

    @Override
    public int getResultType() {
        return 1;
    }

    @Override
    public boolean isComplete() {
        AttributeList.Result head;
        return attributeList.getListSize() == getOperandCount() && (head = attributeList.getHead()).isValid() && ((Operation) head.getValue()).isComplete() && head.isValid() && ((Operation) head.getValue()).isComplete() && head.isValid() && ((Operation) head.getValue()).isComplete();
    }
}
