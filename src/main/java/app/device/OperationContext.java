package app.device;

/**
 * What the operations of one data editing share: the original decoded data.
 */
class OperationContext {
  /**
   * Set once, so every operation built on this context reads the same data.
   */
  private final String originalDecodedData;

  OperationContext(String originalDecodedData) {
    this.originalDecodedData = originalDecodedData;
  }

  public String getOriginalDecodedData() {
    return originalDecodedData;
  }
}
