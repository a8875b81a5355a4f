package app.device;

import app.buffer.Channel.Status;

class
TagParser
{
	protected
	TagParser(
	)
	{
		m_NameStart = 0;
		m_NameEnd = 0;
		m_EmptyElement = false;
		m_TagEnded = false;
		m_EndTag = false;
		// CREATE AN EMPTY ATTRIBUTE LIST
		m_Attributes = new AttributeList();
	}


	protected long
	getNameEnd(
	)
	{
		return(m_NameEnd);
	}

	protected long
	getNameStart(
	)
	{
		return(m_NameStart);
	}

	protected boolean
	isEmptyElement(
	)
	{
		return(m_EmptyElement);
	}

	protected boolean
	isEndTag(
	)
	{
		return(m_EndTag);
	}

	protected boolean
	isTagEnded(
	)
	{
		return(m_TagEnded);
	}


	/**
	 * Scans from m_Offset up to m_End, one tag or one run of free text per call. On return
	 * m_Offset marks where the scan stopped; on error, the offending character.
	 */
	protected long
	parseTag(
		ParseContext					pContext)
	{
		// CHECK PARAMETERS
		long lStatus = 0;
		// The scan below still reads pContext, so a null context must not get past this status
		// check.
		if ( pContext == null ) { lStatus = -18; }
		// GET THE NEXT CHARACTER UNTIL '>' OR '<' SEEN
		boolean lActive = true;
		// INITIALIZE STATE MACHINE
		int lSubState = 0;
		if ( Status.isSuccess(lStatus) )
		{
			// SEARCH FOR A TAG
			for ( int lStartOffset = pContext.m_Offset ; lStartOffset < pContext.m_End ; ++lStartOffset )
			{
				// HANDLE EXCEPTION
				char lChar;
				try
				{
					lChar = pContext.m_Buffer[lStartOffset];
				} catch (Exception e) {
					// EXCEPTION OCCURRED! - LOG AND RETURN ERROR
					Diagnostics.log(2,"exception:" + e.getMessage());
					pContext.m_Offset = lStartOffset;
					lStatus = -52;
					break;
				}
				// PROCESS THE CHARACTER
				switch ( lChar )
				{
				case '\n':
					pContext.m_Line++;
					// Column holds the offset of the last newline, so later messages print offset
					// minus column.
					pContext.m_LineStart = lStartOffset;
					break;
				case '\r':
					// IGNORED
					break;
				case '\0':
					break;
				case '<':
					// State 0 is between tags, 1 after '<', 2 inside the name, 3 after the name,
					// and 6 in free text.
					if ( lSubState == 0 ) { lSubState = 1; } // START OF TAG SEEN
					else if ( lSubState == 6 /*FREE_TEXT*/ )
					{
						m_TagEnded = true;
						m_NameEnd = lStartOffset; // END OF NAME
						// END OF TEXT AND START OF NEW TAG SEEN, BACKUP AND RETURN
						lActive = false;
						// Steps back so the next call starts at this '<'.
						--lStartOffset;
						// RESET STATE
						lSubState = 0;
					}
					else
					{
						Diagnostics.log(2,"Unexpected < at line:" + pContext.m_Line + " col:" + (lStartOffset-pContext.m_LineStart));
						// FOUND A < WHEN EXPECTING SOMETHING ELSE - SYNTAX ERROR
						lStatus = -52;
						lActive = false;
						pContext.m_Offset = lStartOffset;
					}
					break;
				case '>':
					if ( lSubState == 2 )
					{
						// END OF TAG SEEN, NAME HAS COMPLETED
						if ( m_NameEnd == 0 ) { m_NameEnd = lStartOffset; }
						// EXIT ONCE > SEEN AT END OF TAG
						lActive = false;
						// RESET STATE
						lSubState = 0;
					}
					else
					{
						// '>' straight after '<' or after the attributes ends the tag quietly;
						// anywhere else it is a syntax error.
						if ( lSubState != 1 && lSubState != 3 )
						{
							Diagnostics.log(2,"Unexpected > at line:" + pContext.m_Line + " col:" + (lStartOffset-pContext.m_LineStart));
							// FOUND A > OUTSIDE OF A TAG - SYNTAX ERROR
							lStatus = -52;
						}
						lActive = false;
						lSubState = 0;
					}
					break;
				case '/':
					if ( lSubState == 1 )
					{
						// END OF TAG SEEN, THIS IS AN END NAME
						m_EndTag = true;
					}
					else if ( lSubState == 2 || lSubState == 3 )
					{
						// MUST BE EMPTY ELEMENT SINCE END OF NAME SEEN
						m_EndTag = true;
						m_EmptyElement = true;
						if ( lSubState == 2 )
						{
							// A name ended by "/", as in "<a/>", is cut here so the slash is not
							// part of it.
							m_NameEnd = lStartOffset; // END OF NAME
						}
					}
					// OTHERWISE IT IS SOMETHING SUCH AS A "free text /"
					break;
				case '=':
					// IGNORE THE OPERATOR
					break;
				case ' ':
					// A SPACE ENDS THE NAME
					if ( lSubState == 2 )
					{
						m_NameEnd = lStartOffset; // END OF NAME
						lSubState = 3;
					}
					break;
				default:
					// Attribute parsing consumes characters itself and moves m_Offset, so the loop
					// resumes from there.
					if ( lSubState == 1 ) { m_NameStart = lStartOffset; lSubState = 2; } // NAME HAS STARTED
					else if ( lSubState == 3 )
					{
						// MUST BE AN ATTRIBUTE, PROCESS IT
						// REWIND BUFFER
						pContext.m_Offset = lStartOffset;
						// START PROCESSING AN ATTRIBUTE
						XmlAttribute lAttribute = new XmlAttribute();
						// TRY TO PROCESS IT
						lStatus = Diagnostics.check(lAttribute.parse(pContext),"pAttribute.Parse(pContext)");
						// SAVE THE OFFSET
						lStartOffset = pContext.m_Offset;
						// DO WE HAVE AN ATTRIBUTE?
						if ( Status.isSuccess(lStatus) )
						{
							// ADD THE ATTRIBUTE TO THE END OF THE LIST
							lStatus = Diagnostics.check(m_Attributes.addTail(lAttribute),"m_Attributes.AddTail(pAttribute)");
						}
						if ( !Status.isSuccess(lStatus) ) { lActive = false; }
					}
					else if ( lSubState == 0 ) { m_NameStart = lStartOffset; lSubState = 6; /*FREE_TEXT*/ }
					// DO NOTHING, SINCE WE ARE IN THE MIDDLE OF A NAME
					break;
				} // END OF SWITCH
				// STOP ONCE THE TAG HAS ENDED OR AN ERROR WAS SEEN
				if ( !lActive ) { pContext.m_Offset = lStartOffset; break; }
			} // END OF BUFFER SEARCH
		}  // PARAMS ARE OK, SCAN BUFFER
		// PROCESS SCAN ERROR
		if ( Status.isSuccess(lStatus) && lSubState != 0 )
		{
			// RAN OUT OF BUFFER TO SCAN
			Diagnostics.log(2,"Unexpected end of file at line:" + pContext.m_Line + " col:" + (pContext.m_Offset-pContext.m_LineStart) + " size:" + pContext.m_End + " bytes");
			// The buffer ran out mid-tag or mid-text, which is treated as a syntax error.
			lStatus = -52;
		}
		// RETURN RESULTS
		return(lStatus);
	}

	// PROCEDURES
	protected long
	parseAttributes(
		AttributeList[ ]					pAttributes)
	{
		// BUILD AN ARRAY OF ALL ATTRIBUTES
		long lStatus = 0;
		XmlAttribute[ ] pAttribute = new XmlAttribute[1];
		// Drains this parser's list; attributes move to the caller's list and are not copied.
		while ( Status.isSuccess(m_Attributes.removeHead(pAttribute)) )
		{
			// MOVE THE ATTRIBUTE TO THE LIST
			lStatus = Diagnostics.check(pAttributes[0].addTail(pAttribute[0]),"pAttributes[0].AddTail(pAttribute[0])");
			// CHECK FOR ERROR
			if ( !Status.isSuccess(lStatus) ) { break; }
		}
		return(lStatus);
	}


	// ATTRIBUTES
	private long				m_NameStart;
	private long				m_NameEnd;
	private boolean				m_EmptyElement;
	private boolean				m_TagEnded;
	private boolean				m_EndTag;
	private AttributeList	m_Attributes;
}
