package app.device;

/**
 * Factory that always yields an UpperCaseOperation for the given context.
 */
class UpperCaseOperationFactory extends OperationFactory {

  @Override
  public long apply(OperationContext servantState, Operation[] nextState) {
    // Always returns 0 and fills only slot 0.
    nextState[0] = new UpperCaseOperation(servantState);
    return 0L;
  }
}
