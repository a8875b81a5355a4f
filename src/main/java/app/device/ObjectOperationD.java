package app.device;

/**
 * Step that yields a LengthOperation bound to the given context.
 */
class ObjectOperationD extends ParseStep {
     ObjectOperationD()
    {

    }


    @Override
    public long apply(OperationContext operationContext, Operation[] operation) {
        operation[0] = new LengthOperation(operationContext);
        return 0L;
    }

}
