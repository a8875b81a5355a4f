/*
 * Builds a LengthOperation for the given context and returns it through the array's first slot.
 */
package app.device;

class LengthOperationFactory extends OperationFactory {
     LengthOperationFactory()
    {

    }


    @Override
    public long apply(OperationContext operationContext, Operation[] operation) {
        operation[0] = new LengthOperation(operationContext);
        return 0L;
    }

}
