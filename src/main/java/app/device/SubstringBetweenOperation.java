package app.device;

import app.buffer.Channel.Status;

/**
 * Substring between operation class.
 */
class SubstringBetweenOperation extends Operation {

  public SubstringBetweenOperation(OperationContext operationContext) {
    super(operationContext);
  }

  /**
   * Method returns the position of the last match in the string
   *
   * @param inputString input string
   * @param regex       searching expression
   * @return position, or -1 if there is no match
   */
  static int lastIndexOf(String inputString, String regex) {

    int currentIndex = 0;
    int parsedRegexIndex = -1;
    // Repeats indexOf on the tail after each hit until none is left, so the last hit wins.
    // Example: "a.b.c" with "." gives 1, then 3, then no hit, and returns 3.
    while (currentIndex >= 0) {
      int startIndex = parsedRegexIndex + 1;
      // An empty regex matches every tail, so startIndex runs past the string length and substring
      // throws.
      currentIndex = inputString.substring(startIndex).indexOf(regex);
      if (currentIndex >= 0) {
        parsedRegexIndex = currentIndex + startIndex;
      }
    }
    return parsedRegexIndex;
  }

  /**
   * The method checks if the current operation is applicable (e.g. return yes if the expected
   * number of attributes is present and set).
   *
   * @return yes or no
   */
  @Override
  public boolean isComplete() {

    // Applicable only with exactly three operands, each reporting itself valid, checked in order.
    if (this.attributeList.getListSize() == this.getOperandCount()) {
      AttributeList.Result subResult = this.attributeList.getHead();
      if (subResult.isValid() && ((Operation) subResult.getValue()).isComplete()) {
        if (subResult.isValid() && ((Operation) subResult.getValue()).isComplete()) {
          if (subResult.isValid()) {
            return ((Operation) subResult.getValue()).isComplete();
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns the expected operand count.
   *
   * @return operand count
   */
  @Override
  public long getOperandCount() {
    return 3;
  }

  /**
   * Returns the result kind: 1 text, 2 index, 3 integer.
   *
   * @return result kind
   */
  @Override
  public int getResultType() {
    return 1;
  }

  /**
   * Method returns the operation's result.
   *
   * @param result result array
   * @return status code
   */
  @Override
  public long run(ResultParam[] result) {
    long status = 0L;
    ResultParam[] param1 = new ResultParam[1];
    ResultParam[] param2 = new ResultParam[1];
    ResultParam[] param3 = new ResultParam[1];

    // run the operand operations to retrieve their results.
    AttributeList.Result subResult = this.attributeList.getHead();

    // An operand that fails stops the later ones, and its status is returned.
    if (subResult.isValid()) {
      status = Diagnostics.check(((Operation) subResult.getValue()).run(param1),
              "operation.run(ResultParam1)");
    }
    if (Status.isSuccess(status) && subResult.isValid()) {
      status = Diagnostics.check(((Operation) subResult.getValue()).run(param2),
              "operation.run(ResultParam2)");
    }
    if (Status.isSuccess(status) && subResult.isValid()) {
      status = Diagnostics.check(((Operation) subResult.getValue()).run(param3),
              "operation.run(ResultParam3)");
    }


    // propagating result array to the user
    if (Status.isSuccess(status)) {

      int beginIndex = 0;
      int endIndex = param1[0].getText().length();

      // Any empty operand string makes the whole operation fail with -43 instead of writing a
      // result.
      if (param1[0].getText().length() > 0 && param2[0].getText().length() > 0
              && param3[0].getText().length() > 0) {

        beginIndex = findPosition(param1[0].getText(), param2[0].getText(), true);
        beginIndex = (beginIndex < 0) ? 0 : beginIndex;

        // The end is the start of the last occurrence of the third operand, so the text of that
        // marker is excluded.
        endIndex = findPosition(param1[0].getText(), param3[0].getText(), false);
        // With no end marker, the text runs to the end of the string; a missing begin marker
        // starts it at 0.
        endIndex = (endIndex < 0) ? param1[0].getText().length() : endIndex;

        // When the last end marker comes before the first begin marker, the result is empty rather
        // than a reversed range. Example: "x]a[y" with "[" and "]" gives begin 4, end 1, so the
        // result is "".
        if (beginIndex > endIndex) {
          endIndex = beginIndex;
        }

        String stringResult = new String(param1[0].getText());

        result[0] = new ResultParam();
        status = Diagnostics.check(result[0].writeResult(stringResult.substring(beginIndex, endIndex)),
                "result[0].WriteResult(stringResult.toString())");
      } else {
        status = -43L;
      }
    }

    return status;

  }

  /**
   * Computes the position right after the first occurrence of the expression, or the start of
   * its last occurrence.
   *
   * @param searchString search string
   * @param regex        regex
   * @param first        first occurrence or last
   * @return occurrence index, or -2 if there is no match
   */
  int findPosition(String searchString, String regex, boolean first) {

    int retIndex = -2;
    // searches the first occurence of the operator
    if (first) {
      retIndex = searchString.indexOf(regex);
      if (retIndex >= 0) {
        // The begin index points just past the first match, so the begin marker is excluded.
        // Example: "ab[cd" with "[" gives 2 + 1 = 3.
        retIndex += regex.length();
      }
    } else {
      retIndex = lastIndexOf(searchString, regex);
    }
    // Any negative result from either search becomes -2; callers only test for a negative value.
    return (retIndex < 0) ? -2 : retIndex;
  }

}
