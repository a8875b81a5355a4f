package app.device;

class DeviceFactory extends ParseStep
{
   /**
    * Always succeeds, wrapping the context in a new SubstringOperation2 in p_pNewOperation[0].
    */
   @Override
   public long apply(OperationContext context, Operation[] p_pNewOperation)
   {
      p_pNewOperation[0] = new SubstringOperation2(context);
      return 0;
   }
}
