package app.device;

import api.StatusCodes;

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

        AttributeList.Result head = this.property.getHead();
        if (head.isPresent()) {
            // Each run pulls the next operand from the head; only the last status is kept in j.
            j = Diagnostics.check(head.getOperation().run(resultParamArr), "operation.run(ResultParam1)");
        }
        if (head.isPresent()) {
            j = Diagnostics.check(head.getOperation().run(resultParamArr2), "operation.run(ResultParam2)");
        }
        if (head.isPresent()) {
            j = Diagnostics.check(head.getOperation().run(resultParamArr3), "operation.run(ResultParam3)");
        }
        if (StatusCodes.isSuccess(j)) {
            int i = 0;
            // Indexes are clamped to the text length, and the smaller of start and end becomes the
            // start.
            int input = resultParamArr3[0].getValue();
            int osi = resultParamArr2[0].getValue();
            // -1 and -2 select the start or the end of the text
            if (resultParamArr2[0].getValue() == -2 || resultParamArr2[0].getValue() == -1) {
                osi = 0;
            }
            if (resultParamArr3[0].getValue() == -2 || resultParamArr3[0].getValue() == -1) {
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
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isApplicable() {
        AttributeList.Result head;
        return property.getCurrentProperty() == getOperandCount() && (head = property.getHead()).isPresent() && head.getOperation().isReady() && head.isPresent() && head.getOperation().isEnabled() && head.isPresent() && head.getOperation().isEnabled();
    }
}
