package app.device;

import api.CharSource;

/**
 * An operation that carries the text of its token.
 */
abstract class OperationWithArgument extends Operation {
  protected String string;

  OperationWithArgument(OperationContext context, CharSource token) {
    super(context);
    // new String copies the chars, so later changes to the token's array do not reach string.
    this.string = new String(token.getChars(), 0, token.getLength());
  }
}
