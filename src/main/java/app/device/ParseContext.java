package app.device;

/**
 * A scan over a char buffer: from m_Offset up to m_End, with the line count and the offset of
 * the last newline in m_LineStart.
 */
class ParseContext {
  char[] m_Buffer;
  int m_Offset;
  int m_End;
  int m_Line;
  /**
   * The column is offset minus m_LineStart, so the char right after a newline at 5 is column 1.
   */
  int m_LineStart;
}
