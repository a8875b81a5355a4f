package app.device;

import api.CharStateSource;

/**
 * Body of a settings request or response: routing, transaction and the settings.
 */
final class StateMessage implements CharStateSource {
  int target;
  int source;
  long transactionId;
  /**
   * Each message gets its own settings object when it is created.
   */
  BufferInfo settings = new BufferInfo();
}
