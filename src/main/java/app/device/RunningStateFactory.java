package app.device;

/**
 * Factory that always yields a RunningState for the given context.
 */
class RunningStateFactory extends ParseStep {

  @Override
  public long createState(OperationContext servantState, Operation[] nextState) {
    nextState[0] = new RunningState(servantState);
    return 0L;
  }
}
