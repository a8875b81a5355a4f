package app.device;

/**
 * Factory for the operation that gives the context's trimmed decoded data.
 */
class DecodedDataOperationFactory extends OperationFactory
{
   /**
    * Always succeeds, wrapping the context in a new DecodedDataOperation in p_pNewOperation[0].
    */
   @Override
   public long apply(OperationContext context, Operation[] p_pNewOperation)
   {
      p_pNewOperation[0] = new DecodedDataOperation(context);
      return 0;
   }
}
