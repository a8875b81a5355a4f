/*
 * Builds an IndexOfOperation for the given context and returns it through the array's first slot.
 */
package app.device;

class IndexOfOperationFactory extends OperationFactory {
     IndexOfOperationFactory()
    {

    }


    @Override
    public long apply(OperationContext operationContext, Operation[] operation) {
        operation[0] = new IndexOfOperation(operationContext);
        return 0L;
    }

}
