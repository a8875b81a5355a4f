package app.device;

import app.buffer.Channel.Status;
import java.util.Random;

/**
 * Builds GUID-like text from random numbers, not a standards-based UUID.
 */
class GuidGenerator {
  static int counter = 0;

  /**
   * Store the specified string in the first element of the target array.
   *
   * @param target
   *          array receiving the string
   * @param nextString
   *          the string to store
   * @return status code
   *           <ul>
   *           <li>0 for success</li>
   *           <li>-18 if an argument is null</li>
   *           </ul>
   */
  public static long storeString(String[] target, String nextString) {
    long status = ((target == null) || (nextString == null)) ? -18L : 0L;
    if (status == 0L) {
      target[0] = nextString;
    }
    return status;
  }

  /**
   * Obtain a new Guid.
   *
   * @param guid
   *          array receiving the Guid text
   * @return 0 for success, -18 if guid is null
   */
  public static long newGuid(String[] guid) {
    long status = guid == null ? -18L : 0L;
    if (Status.isSuccess(status)) {
      long millis = System.currentTimeMillis();
      // The seed mixes the time with a counter so two calls in the same millisecond still get
      // different seeds.
      Random random = new Random(millis + counter + 722989291);
      String firstString = padHex(Integer.toHexString(random.nextInt()));
      String secondString = padHex(Integer.toHexString(random.nextInt()));
      String midString = padHex(Integer.toHexString(random.nextInt()));
      String finalString = padHex(Integer.toHexString(random.nextInt()));
      // Layout is 8-4-4-4-12 hex digits, with the last group built from 4 of mid plus all 8 of
      // final.
      guid[0] = firstString + "-"
          + secondString.substring(0, 4) + "-"
          + secondString.substring(4, 8) + "-"
          + midString.substring(0, 4) + "-"
          + midString.substring(4, 8) + finalString;
      counter++;
      Diagnostics.log(1, "NEW GUID:" + guid[0]);
    }
    return status;
  }

  /**
   * Pads to exactly 8 hex digits with leading zeros, e.g. "1a2b" becomes "00001a2b"; longer input
   * is cut to 8.
   */
  private static String padHex(String hex) {
    return (hex.length() < 8)
        ? ("00000000".substring(0, 8 - hex.length()) + hex)
        : hex.substring(0, 8);
  }

  /**
   * Checks only that two consecutive GUIDs differ.
   */
  static boolean runGuidTest() {
    String[] newGuid1 = new String[1];
    String[] newGuid2 = new String[1];
    long status;
    boolean passed = true;

    status = newGuid(newGuid1);
    if (status != 0L) {
      passed = false;
    }
    if (passed) {
      if (newGuid(newGuid2) != 0L) {
        passed = false;
      }
    }
    if (passed) {
      if (newGuid1[0].equals(newGuid2[0])) {
        passed = false;
      }
    }
    if (passed) {
      Diagnostics.log(1, "SktGuid Test pass");
    }
    return passed;
  }
}
