package app.device;

import api.TokenStateSource;

/**
 * Header of a request or response: its token, status and the request history.
 */
final class TokenState implements TokenStateSource {
  static final class History {
    String nameSpace;
    long requestId;
    long requestOrder;
    long requesterId;
  }

  int token;
  long status;
  /**
   * Each TokenState owns its own History, whose fields start at null and 0.
   */
  History history = new History();
}
