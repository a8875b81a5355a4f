/*
 * Keeps a string and its length, both updated together by setValue.
 */
package app.device;

import app.status.StringContainer;

public final class ValueHolder implements StringContainer
{

   int length;

   String value;

   @Override
   public void setValue(String value)
   {
      this.value = value;
      // A null argument throws here, after value is assigned.
      this.length = value.length();

   }

   @Override
   public String getValue()
   {
      return value;
   }

}
