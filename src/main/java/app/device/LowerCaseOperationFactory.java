/*
 * Puts a LowerCaseOperation built from the context into operations[0] and returns status zero.
 */
package app.device;

class
LowerCaseOperationFactory extends OperationFactory
{
	@Override public long
	apply(
		OperationContext			pContext,
		Operation[]					operations)
	{
		operations[0] = new LowerCaseOperation(pContext);
		return 0;
	}
}
