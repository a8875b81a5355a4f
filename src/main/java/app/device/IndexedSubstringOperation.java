/*
 * Runs three child operations to get a text and two indexes, and returns the tail of the text that
 * starts at the sum of the two indexes. Each operand comes from running the operation that the
 * attribute list head yields, so the order of the three run calls is the order of the operands.
 * Every status passes through Diagnostics.check, and a failing status is returned as it is.
 * isComplete applies the same three-operand pattern before a run is attempted.
 */
package app.device;

import app.buffer.Channel.Status;

class IndexedSubstringOperation extends Operation {
     IndexedSubstringOperation(OperationContext operationContext)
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

        AttributeList.Result head = attributeList.getHead();
        if (head.isValid()) {
            // Operands are fetched one by one from the head; a failing operand stops the later ones.
            status = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr), "operation.run(ResultParam1)");
        }
        if (Status.isSuccess(status) && head.isValid()) {
            status = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr2), "operation.run(ResultParam2)");
        }
        if (Status.isSuccess(status) && head.isValid()) {
            status = Diagnostics.check(((Operation) head.getValue()).run(resultParamArr3), "operation.run(ResultParam3)");
        }
        if (Status.isSuccess(status)) {
            // -1 and -2 return the whole text unchanged
            if (resultParamArr2[0].getIndex() == -2 || resultParamArr2[0].getIndex() == -1) {
                result[0] = new ResultParam();
                return Diagnostics.check(result[0].writeResult(resultParamArr[0].getText()), "result[0].WriteResult(ResultParam1[0].getResultString())");
            } else if (resultParamArr2[0].getIndex() < 0) {
                // Any other negative index returns the success status without assigning result[0].
                return status;
            } else {
                // Example: with text "abcdef", a second operand of 2 and a third of 1, cut is 3
                // and the result is "def"; a cut past the end is clamped to the length, which
                // gives an empty result.
                int cut = resultParamArr2[0].getIndex() + resultParamArr3[0].getIndex();
                int length = resultParamArr[0].getText().length();
                if (cut > resultParamArr[0].getText().length()) {
                    cut = resultParamArr[0].getText().length();
                }
                String str = new String(resultParamArr[0].getText());
                result[0] = new ResultParam();
                return Diagnostics.check(result[0].writeResult(str.substring(cut, length)), "result[0].WriteResult(stringResult.toString())");
            }
        } else {
            return status;
        }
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
        // Checks that the list holds exactly getOperandCount operands and then, as run does, takes
        // the head three times, requiring each operation it yields to be complete; the && chain
        // stops at the first failure.
        return attributeList.getListSize() == getOperandCount() && (head = attributeList.getHead()).isValid() && ((Operation) head.getValue()).isComplete() && head.isValid() && ((Operation) head.getValue()).isComplete() && head.isValid() && ((Operation) head.getValue()).isComplete();
    }
}
