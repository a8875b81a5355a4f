/*
 * Joins the text results of two operand operations into one text result. It reads the operands in
 * list order through one position that moves on with each value read.
 */
package app.device;

import app.buffer.Channel.Status;

/**
 * Operation joining the string results of its two operands.
 */
class ConcatOperation extends Operation {

  public ConcatOperation(OperationContext operationContext) {
    super(operationContext);
  }

  @Override
  public boolean isComplete() {
    // Each getValue call moves the position on, so the two checks below look at the first operand
    // and then the second.
    AttributeList.Result subResult = this.attributeList.getHead();
    return this.attributeList.getListSize() == this.getOperandCount()
        && ((Operation) subResult.getValue()).isComplete()
        && ((Operation) subResult.getValue()).isComplete();
  }

  @Override
  public long getOperandCount() {
    return 2;
  }

  @Override
  public int getResultType() {
    return 1;
  }

  @Override
  public long run(ResultParam[] result) {
    ResultParam[] param1 = new ResultParam[1];
    ResultParam[] param2 = new ResultParam[1];
    AttributeList.Result subResult = this.attributeList.getHead();
    // A missing operand gives -43. Once a status fails, the later steps are skipped.
    long status = subResult.isValid() ? ((Operation) subResult.getValue()).run(param1) : -43L;
    if (Status.isSuccess(status)) {
      status = subResult.isValid() ? ((Operation) subResult.getValue()).run(param2) : -43L;
    }
    if (Status.isSuccess(status) && result == null) {
      status = -18L;
    }
    if (Status.isSuccess(status)) {
      result[0] = new ResultParam();
      // For operand texts "ab" and "cd" the result text is "abcd".
      status = result[0].writeResult(param1[0].getText() + param2[0].getText());
    }
    return status;
  }
}
