/*
 * Builds a ConcatOperation for the given context and returns it through the array's first slot.
 */
package app.device;

class ConcatOperationFactory extends OperationFactory {
     ConcatOperationFactory()
    {

    }


    @Override
    public long apply(OperationContext operationContext, Operation[] operation) {
        operation[0] = new ConcatOperation(operationContext);
        return 0L;
    }

}
