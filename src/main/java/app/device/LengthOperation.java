/*
 * Runs its one operand operation and gives the length of that operand's text as an integer result,
 * both as decimal text and in the number slot.
 */
package app.device;

import app.buffer.Channel.Status;

/**
 * Operation giving the length of its single operand's string result as an integer.
 */
class LengthOperation extends Operation {

  public LengthOperation(OperationContext operationContext) {
    super(operationContext);
  }

  @Override
  public boolean isComplete() {
    AttributeList.Result subResult = this.attributeList.getHead();
    return this.attributeList.getListSize() == this.getOperandCount()
        && ((Operation) subResult.getValue()).isComplete();
  }

  @Override
  public long getOperandCount() {
    return 1;
  }

  @Override
  public int getResultType() {
    return 3;
  }

  @Override
  public long run(ResultParam[] result) {
    ResultParam[] param1 = new ResultParam[1];
    AttributeList.Result subResult = this.attributeList.getHead();
    // An empty operand list gives -43, and a null result array gives -18.
    long status = subResult.isValid() ? ((Operation) subResult.getValue()).run(param1) : -43L;
    if (Status.isSuccess(status) && result == null) {
      status = -18L;
    }
    if (Status.isSuccess(status)) {
      // For an operand text "hello" the result text is "5" and the index is 5.
      int length = param1[0].getText().length();
      result[0] = new ResultParam();
      status = result[0].writeResult(Integer.toString(length));
      result[0].setIndex(length);
    }
    return status;
  }
}
