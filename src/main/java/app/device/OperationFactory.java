package app.device;

/**
 * Creates one operation for the context in operations[0].
 */
abstract class OperationFactory {
  /**
   * Implementations fill operations[0], so the array needs at least one slot.
   */
  public abstract long apply(OperationContext context, Operation[] operations);
}
