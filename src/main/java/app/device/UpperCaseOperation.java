package app.device;

import app.buffer.Channel.Status;

/**
 * Operation converting the string result of its single operand to upper case.
 */
class UpperCaseOperation extends Operation {

  public UpperCaseOperation(OperationContext operationContext) {
    super(operationContext);
  }

  /**
   * The method checks if the current operation is applicable (e.g. return yes if the expected
   * number of attributes is present and set).
   *
   * @return yes or no
   */
  @Override
  public boolean isComplete() {

    // Applicable only with exactly one operand that reports itself valid.
    if (this.attributeList.getListSize() == this.getOperandCount()) {
      AttributeList.Result subResult = this.attributeList.getHead();
      if (subResult.isValid()) {
        return ((Operation) subResult.getValue()).isComplete();
      }
    }
    return false;
  }

  /**
   * Returns the expected operand count.
   *
   * @return operand count
   */
  @Override
  public long getOperandCount() {
    return 1;
  }

  /**
   * Returns the result kind: 1 text, 2 index, 3 integer.
   *
   * @return result kind
   */
  @Override
  public int getResultType() {
    return 1;
  }

  /**
   * Method returns the operation's result.
   *
   * @param result result array
   * @return status code
   */
  @Override
  public long run(ResultParam[] result) {
    // Status starts as success, so with no operand the result is written from an empty param1
    // slot.
    long status = 0L;
    ResultParam[] param1 = new ResultParam[1];

    // run the operand operation to retrieve its result.
    AttributeList.Result subResult = this.attributeList.getHead();
    if (subResult.isValid()) {
      status = Diagnostics.check(((Operation) subResult.getValue()).run(param1),
              "operation.run(ResultParam1)");
    }


    // propagating result array to the user
    if (Status.isSuccess(status)) {
      // The caller must pass an array of at least one slot; a null array gives status -18 instead
      // of a result.
      if (result == null) {
        status = -18L;
      } else {
        result[0] = new ResultParam();
      }
    }

    if (Status.isSuccess(status)) {
      // Runs only when the operand and the result slot both succeeded, so param1[0] and result[0]
      // are set here.
      String resultWriteString = param1[0].getText().toUpperCase();

      status = Diagnostics.check(result[0].writeResult(resultWriteString),
              "result[0].WriteResult(stringResult)");
    }

    return status;

  }

}
