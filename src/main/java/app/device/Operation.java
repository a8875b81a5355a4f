package app.device;

/**
 * An operation of the data editing: it runs its operands, in the order of its operand list, and
 * writes its own result.
 */
abstract class Operation {
  protected OperationContext context;
  /**
   * Operands are kept here as Operation objects, and subclasses read them back in list order.
   */
  protected AttributeList attributeList = new AttributeList();

  Operation(OperationContext context) {
    this.context = context;
  }

  /**
   * True when the operation and its operands are ready to run.
   */
  public boolean isComplete() {
    // By default an operation is never complete, so a subclass overrides this to become runnable.
    return false;
  }

  /**
   * Returns the expected operand count.
   */
  public long getOperandCount() {
    return 0;
  }

  /**
   * Returns the result kind: 1 text, 2 index, 3 integer.
   */
  public int getResultType() {
    return 0;
  }

  /**
   * Subclasses write result[0] and return a status; a null result array gives -18.
   */
  public abstract long run(ResultParam[] result);
}
