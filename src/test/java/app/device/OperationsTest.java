/*
 * Checks the text operations built by the operation factories. Operands are added to each
 * operation's attribute list in order, using constant text operands and integer literals, and then
 * the operation is run. A run returns a status, where 0 is success, -43 comes from a failing or
 * empty operand and -18 from a null result array, and on success it fills a ResultParam with text
 * or an index. Completeness is tested separately: an operation counts as complete only when it has
 * every operand and each operand is complete.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.CharSource;

import org.junit.Test;

public class OperationsTest {
    private static final OperationContext CONTEXT = new OperationContext("");

    /** A complete operand whose result is the given text. */
    private static Operation text(String value) {
        // A stub operand that is always complete and writes its text into slot 0. It returns
        // whatever writeResult returns.
        return new Operation(CONTEXT) {
            @Override
            public boolean isComplete() {
                return true;
            }

            @Override
            public long run(ResultParam[] result) {
                result[0] = new ResultParam();
                return result[0].writeResult(value);
            }
        };
    }

    private static Operation literal(String token) {
        // Wraps the token as a CharSource so that IntegerLiteralOperation parses it exactly as
        // written.
        return new IntegerLiteralOperation(CONTEXT, new CharSource() {
            public char[] getChars() { return token.toCharArray(); }
            public String getString() { return token; }
            public int getLength() { return token.length(); }
        });
    }

    /**
     * The factory must succeed and fill made[0]. Integer operands become literal operations and
     * everything else is added as given, so the order of the arguments sets the operand positions.
     */
    private static Operation make(OperationFactory factory, Object... operands) {
        Operation[] made = new Operation[1];
        assertEquals(0L, factory.apply(CONTEXT, made));
        for (Object operand : operands) {
            made[0].attributeList.addTail(operand instanceof Integer ? literal(operand.toString()) : operand);
        }
        return made[0];
    }

    /**
     * Fails the test unless the run succeeds, then returns the result it filled.
     */
    private static ResultParam run(Operation operation) {
        ResultParam[] result = new ResultParam[1];
        assertEquals(0L, operation.run(result));
        return result[0];
    }

    private static String textOf(OperationFactory factory, Object... operands) {
        return run(make(factory, operands)).getText();
    }

    private static int indexOf(Object... operands) {
        return run(make(new IndexOfOperationFactory(), operands)).getIndex();
    }

    @Test
    public void substringClampsAndTakesMarkers() {
        assertEquals("ell", textOf(new SubstringOperationFactory(), text("hello"), 1, 4));
        // A start below zero counts as 0, so (-1, 3) and (-5, 3) both give "hel". An end of -2
        // runs to the end of the text, and an end of 99 is cut at the length.
        assertEquals("hel", textOf(new SubstringOperationFactory(), text("hello"), -1, 3));
        assertEquals("llo", textOf(new SubstringOperationFactory(), text("hello"), 2, -2));
        assertEquals("lo", textOf(new SubstringOperationFactory(), text("hello"), 3, 99));
        // When start is past end, the result is empty text and not an error.
        assertEquals("", textOf(new SubstringOperationFactory(), text("hello"), 4, 2));
        assertEquals("hel", textOf(new SubstringOperationFactory(), text("hello"), -5, 3));
        // A hex decode of empty text fails, and the substring passes on its -43 status.
        assertEquals(-43L, make(new SubstringOperationFactory(), make(new HexDecodeOperationFactory(), text("")), 1, 2)
                .run(new ResultParam[1]));
    }

    @Test
    public void indexedSubstringCutsAtOffsetPlusCount() {
        // The cut is at offset plus count, so 1 + 2 = 3 leaves "lo". For (4, 9) the sum 13 is past
        // the length of 5, which leaves "".
        assertEquals("lo", textOf(new IndexedSubstringOperationFactory(), text("hello"), 1, 2));
        assertEquals("hello", textOf(new IndexedSubstringOperationFactory(), text("hello"), -1, 2));
        assertEquals("", textOf(new IndexedSubstringOperationFactory(), text("hello"), 4, 9));
        ResultParam[] result = new ResultParam[1];
        // With (-3, 1) the run succeeds but fills no result, while (-1, 2) returned the whole
        // text.
        assertEquals(0L, make(new IndexedSubstringOperationFactory(), text("hello"), -3, 1).run(result));
        assertNull(result[0]);
        assertEquals(-43L, make(new IndexedSubstringOperationFactory(), make(new HexDecodeOperationFactory(), text("")), 1, 2)
                .run(new ResultParam[1]));
    }

    @Test
    public void substringBetweenMarkers() {
        // The text runs from after the first "[" to before the last "]", so inner "]" characters
        // stay.
        assertEquals("cd]e", textOf(new SubstringBetweenOperationFactory(), text("ab[cd]e]f"), text("["), text("]")));
        // With no opening marker, the text starts at index 0.
        assertEquals("ab", textOf(new SubstringBetweenOperationFactory(), text("ab]c"), text("["), text("]")));
        // The last "]" at index 1 comes before the "[" at index 3, which gives empty text.
        assertEquals("", textOf(new SubstringBetweenOperationFactory(), text("x]a[y"), text("["), text("]")));
        // An empty marker makes the run fail with -43.
        assertEquals(-43L, make(new SubstringBetweenOperationFactory(), text("abc"), text(""), text("]"))
                .run(new ResultParam[1]));
        assertEquals(-43L, make(new SubstringBetweenOperationFactory(), make(new HexDecodeOperationFactory(), text("")), text("["), text("]"))
                .run(new ResultParam[1]));
    }

    @Test
    public void indexOfFindsTheLastOccurrenceBeforeTheStart() {
        // The start of 10 is past the end, so the search returns the last "bc", at 4. Changing the
        // second operand from -1 to 4 turns the same search into 11.
        assertEquals(4, indexOf(text("abcabc"), -1, text("bc"), 10));
        assertEquals(11, indexOf(text("abcabc"), 4, text("bc"), 10));
        assertEquals(0, indexOf(text("abc"), -1, text("abc"), 0));
        // A search that finds nothing returns -2 as an index, not as an error status. The same -2
        // comes back when the second operand is -2.
        assertEquals(-2, indexOf(text("abc"), -1, text("x"), 5));
        assertEquals(-2, indexOf(text("abc"), -2, text("a"), 0));
        // A second operand of 3 fails the run, and a second operand of 1 with a null result array
        // gives -18.
        assertEquals(-43L, make(new IndexOfOperationFactory(), text("abc"), 3, text("a"), 0)
                .run(new ResultParam[1]));
        assertEquals(-18L, make(new IndexOfOperationFactory(), text("abc"), 1, text("a"), 0).run(null));
    }

    @Test
    public void caseAndHexOperations() {
        assertEquals("HELLO", textOf(new UpperCaseOperationFactory(), text("Hello")));
        assertEquals("hello", textOf(new LowerCaseOperationFactory(), text("HeLLo")));
        // Hex digits are read in either case.
        assertEquals("Hello", textOf(new HexDecodeOperationFactory(), text("48656c6C6f")));
        // A trailing lone digit decodes on its own: "4A7" gives 'J' and then char 7.
        assertEquals("J\7", textOf(new HexDecodeOperationFactory(), text("4A7")));
        // The space between byte pairs is skipped.
        assertEquals("AB", textOf(new HexDecodeOperationFactory(), text("41 42")));
        assertEquals(-43L, make(new HexDecodeOperationFactory(), text("")).run(new ResultParam[1]));
        assertEquals(-18L, make(new HexDecodeOperationFactory(), text("41")).run(null));
        assertEquals(-18L, make(new LowerCaseOperationFactory(), text("A")).run(null));
        assertEquals(-18L, make(new UpperCaseOperationFactory(), text("A")).run(null));
    }

    @Test
    public void literalDecodedDataConcatAndLength() {
        ResultParam literal = run(literal("-42;"));
        // The literal reads the leading -42 as its index and keeps the whole token "-42;" as its
        // text.
        assertEquals(-42, literal.getIndex());
        assertEquals("-42;", literal.getText());
        assertEquals(-18L, literal("7").run(null));

        Operation decoded = new DecodedDataOperation(new OperationContext("AB\n\0"));
        // Decoded data ends before the newline, so "AB\n\0" gives "AB" and "x\1" gives "x". An
        // empty context gives empty text.
        assertEquals("AB", run(decoded).getText());
        assertEquals("", run(new DecodedDataOperation(new OperationContext(""))).getText());
        Operation[] made = new Operation[1];
        new DecodedDataOperationFactory().apply(new OperationContext("x\1"), made);
        assertEquals("x", run(made[0]).getText());

        assertEquals("abcd", textOf(new ConcatOperationFactory(), text("ab"), text("cd")));
        ResultParam length = run(make(new LengthOperationFactory(), text("hello")));
        assertEquals(5, length.getIndex());
        // The result type is available before a run and does not depend on the operand being
        // empty.
        assertEquals(3, make(new LengthOperationFactory(), text("")).getResultType());
    }

    @Test
    public void completeOnlyWithAllOperandsComplete() {
        Operation incomplete = make(new UpperCaseOperationFactory());
        assertFalse(incomplete.isComplete());
        assertTrue(make(new UpperCaseOperationFactory(), text("a")).isComplete());
        assertFalse(make(new HexDecodeOperationFactory(), incomplete).isComplete());
        assertTrue(make(new HexDecodeOperationFactory(), text("a")).isComplete());
        assertFalse(make(new LowerCaseOperationFactory(), incomplete).isComplete());
        assertTrue(make(new SubstringOperationFactory(), text("a"), 1, 2).isComplete());
        // With only one number, the indexed substring is missing its count and stays incomplete.
        assertFalse(make(new IndexedSubstringOperationFactory(), text("a"), 1).isComplete());
        assertTrue(make(new SubstringBetweenOperationFactory(), text("a"), text("b"), text("c")).isComplete());
        assertFalse(make(new SubstringBetweenOperationFactory(), text("a"), text("b"), incomplete).isComplete());
        assertTrue(make(new IndexOfOperationFactory(), text("a"), 1, text("b"), 0).isComplete());
        assertFalse(make(new IndexOfOperationFactory(), text("a"), 1, incomplete, 0).isComplete());
        assertFalse(make(new ConcatOperationFactory(), text("a"), incomplete).isComplete());
        assertTrue(make(new LengthOperationFactory(), text("a")).isComplete());
        // Decoded data needs no operands, so it is complete on its own.
        assertTrue(new DecodedDataOperation(CONTEXT).isComplete());
    }
}
