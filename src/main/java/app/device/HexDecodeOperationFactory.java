/*
 * Puts a HexDecodeOperation built from the context into operations[0] and returns status zero.
 */
package app.device;

class
HexDecodeOperationFactory extends OperationFactory
{
	@Override public long
	apply(
		OperationContext			pContext,
		Operation[]					operations)
	{
		operations[0] = new HexDecodeOperation(pContext);
		return 0;
	}
}
