/*
 * Puts a new IndexedSubstringOperation for the given context into nextState[0] and returns status
 * 0.
 */
package app.device;

class IndexedSubstringOperationFactory extends OperationFactory {

  @Override
  public long apply(OperationContext servantState, Operation[] nextState) {
    nextState[0] = new IndexedSubstringOperation(servantState);
    return 0L;
  }
}
