/*
 * Builds a SubstringBetweenOperation for the given context and returns it through the array's
 * first slot.
 */
package app.device;

class SubstringBetweenOperationFactory extends OperationFactory {
     SubstringBetweenOperationFactory()
    {

    }


    @Override
    public long apply(OperationContext operationContext, Operation[] operation) {
        operation[0] = new SubstringBetweenOperation(operationContext);
        return 0L;
    }

}
