/*
 * Puts a new SubstringOperation for the given context into nextState[0] and returns status 0.
 */
package app.device;

class SubstringOperationFactory extends OperationFactory {

  @Override
  public long apply(OperationContext servantState, Operation[] nextState) {
    nextState[0] = new SubstringOperation(servantState);
    return 0L;
  }
}
