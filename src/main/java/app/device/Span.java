/*
 * A plain data holder that pairs a start and end value with a text string.
 */
package app.device;

public class
Span
{
	int		start;
	int		end;
	String	text;
}
