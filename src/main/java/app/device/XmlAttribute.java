/*
 * Holds one XML attribute's name and value and converts between the characters & < > " and their
 * entity forms. parse scans a ParseContext buffer from m_Offset for a Name="Value" pair, then
 * stores the name through setName and the decoded value through unescapeValue. escapeValue runs
 * the other way through escapeChars. Each method returns a long status: 0 on success, -18 for null
 * or out-of-range arguments, -52 for a syntax error, and -49 for an unknown entity.
 */
package app.device;

import app.buffer.Channel.Status;

class XmlAttribute 
{
	protected class Entity
	{
		protected char character;
		protected String name;

		public Entity(@SuppressWarnings("hiding") String name, @SuppressWarnings("hiding") char character)
		{
			this.name = name;
			this.character = character;
		}
		
		char getCharacter()
		{
			return character;
		}

		String getName()
		{
			return name;
		}
	}

	/**
	 * Both escapeChars and unescapeChars search this table in order; any other character passes
	 * through unchanged when escaping.
	 */
	protected final Entity[] entities = {	new Entity("&amp;", '&'),
									new Entity("&lt;", '<'),
									new Entity("&gt;", '>'),
									new Entity("&quot;", '\"') };
	
	private String name = "";
	private String value = "";
	
	protected XmlAttribute()
	{
	}
	
	/**
	 * Adds three characters to the name and value lengths: for name id and value 7 this gives 6,
	 * the length of id="7".
	 */
	protected long encodedLength()
	{
		return 	((long)(getName().length())) +
				((long)(getValue().length()))+ 3;
	}

	protected String getName()
	{
		return name;
	}
	
	protected String getValue()
	{
		return value;
	}
	
	// Sets name and value from XML format "Element Name"="Element Value" Format
	// pParser.m_Offset must be pointing to a valid position, else the function might fail
	protected long parse(ParseContext pParser)
	{
		boolean Continue = true;
		int ulNameStartIndex = 0;
		int ulNameEndIndex = 0;
		int ulValueStartIndex = 0;
		// States 3 and 4 both accept the closing quote, so an empty value "" is also parsed.
		int state = 0; //Nullpoint, Name, Equals, Value, EndValue
		char x_actualChar;
		long error = 0;

		if (pParser == null)
			return -18;

		// For id="a&lt;b" at offset 0: 'i' starts the name at 0, '=' at 2 ends it, the quote at 3
		// sets the value start to 4, and the quote at 10 closes the value "a&lt;b", which is
		// stored as "a<b".
		for (int i = pParser.m_Offset; Continue && (i < pParser.m_End); i++)
		{
			x_actualChar = pParser.m_Buffer[i];
			
			switch (x_actualChar)
			{
				case '<':
					Diagnostics.log(2, "Unexpected \" at line:" + String.valueOf(pParser.m_Line) + " col:" + String.valueOf(i - pParser.m_LineStart));
					error = -52;
					Continue = false;
					break;
				case '>':
					Diagnostics.log(2, "Unexpected \" at line:" + String.valueOf(pParser.m_Line) + " col:" + String.valueOf(i - pParser.m_LineStart));
					error = -52;
					Continue = false;
					break;
				case '\"':
					if (state == 2)
					{
						state = 3;
						ulValueStartIndex = i + 1;
					}
					// Attribute Format check correct
					else if ((state == 4) || (state == 3))
					{
						String name = new String(pParser.m_Buffer, ulNameStartIndex, ulNameEndIndex - ulNameStartIndex);
						// If setName fails, the value step is skipped and its error is returned.
						error = Status.isSuccess(error) ? Diagnostics.check(setName(name, ulNameEndIndex - ulNameStartIndex),"WriteName(Name,ulNameEndIndex-ulNameStartIndex)") : error;
						
						String value = new String(pParser.m_Buffer, ulValueStartIndex, i - ulValueStartIndex);
						error = Status.isSuccess(error) ? Diagnostics.check(unescapeValue(value),"RestoreXMLAndWriteValue(Value)") : error;

						Continue = false;
					}
					else
					{
						Diagnostics.log(2, "Unexpected \" at line:" + String.valueOf(pParser.m_Line) + " col:" + String.valueOf(i - pParser.m_LineStart));
						Continue = false;
						error = -52;
					}
					break;

				case '\n':
					pParser.m_Line += 1;
					// Columns in the error messages are counted from this newline position.
					pParser.m_LineStart = i;
					break;

				case '\r':
					break;

				case '=':
					if (state == 1)
					{
						ulNameEndIndex = i;
						state = 2;
					}
					break;

				// Only state 1 reacts, so spaces before the name and inside the value are ignored,
				// and a space followed by = still ends the name once.
				case ' ':
					if (state == 1)
					{
						ulNameEndIndex = i;
						state = 2;
					}
					break;

				default:
					if (state == 0)
					{
						ulNameStartIndex = i;
						state = 1;
					}

					if (state == 3)
					{
						// Gives the same index as the i + 1 set at the opening quote, because the
						// first value character follows the quote directly.
						ulValueStartIndex = i;
						state = 4;
					}
					break;
			}

			// On stopping, m_Offset is left at the character that ended the attribute
			if (!Continue)
				pParser.m_Offset = i;
		}
		// A buffer that ends before the attribute's closing quote is a syntax error
		if (Continue)
			error = -52;
		return error;
	}

	// Escapes pszIn and stores it as value
	protected long escapeValue(String pszIn)
	{
		long error = 0;
		String[] szValue = { "" };
		
		value = "";
		error = Status.isSuccess(error) ? Diagnostics.check(escapeChars(szValue, pszIn), "ReplaceXMLChars(m_pszValue, szValue)") : error;
		// Value was cleared first and is replaced only on success, so a failed escape leaves it
		// empty.
		error = Status.isSuccess(error) ? ((value = szValue[0]) != null ? error : error) : error;

		return error;
	}
	
	// Returns: XML encoded szIn (&lt;&gt; for < and > etc.)
	protected long escapeChars(String[] value, String in)
	{
		long error = 0;
		
		if ((value == null) || (in == null))
			return -18;
		
		value[0] = "";
		int length = in.length();

		for (int i = 0; i < length; i++)
		{
			int count = entities.length;

			int j = 0;
			while (j < count)
			{
				if (in.charAt(i) == entities[j].getCharacter())
				{
					value[0] += entities[j].getName();
					break;
				}
				j++;
			}
			// j < count means an entity name was already appended for this character.
			value[0] = (j < count) ? value[0] : (value[0] + in.charAt(i));
		}
		return error;
	}

	// Unescapes pszIn and stores it as value
	protected long unescapeValue(String pszIn)
	{
		long error = 0;
		String[] szValue = { "" };
		value = "";
		
		error = Status.isSuccess(error) ? Diagnostics.check(unescapeChars(szValue, pszIn), "RestoreXMLChars(m_pszValue, value)") : error;
		error = Status.isSuccess(error) ? ((value = szValue[0]) != null ? error : error) : error; 

		return error;
	}
	
	// Returns szValue (<>" for &lt;&gt;&quot; etc.)
	protected long unescapeChars(String[] value, String in)
	{
		long error = 0;
		
		if ((value == null) || (in == null))
			return -18;
		
		int length = in.length();
		int count = entities.length;

		value[0] = "";
		boolean entityMatch = true;
		
		for (int i = 0; entityMatch && (i < length); i++)
		{
			if (in.charAt(i) == '&')
			{
				// With no ';' after the '&', indexOf gives -1 and entity is empty, so nothing
				// matches and decoding fails with -49.
				String entity = (in.substring(i)).substring(0, (in.substring(i)).indexOf(';') + 1);
				int j = 0;
				while (j < count)
				{
					// Entity names match case-insensitively, so "&AMP;" also decodes to '&'.
					if (entity.compareToIgnoreCase(entities[j].getName()) == 0)
					{
						value[0] += entities[j].getCharacter();
						// Skips the rest of the entity so the loop's i++ lands after the ';': for
						// "&lt;" at 0, i becomes 3, then 4.
						i = i + entities[j].getName().length() - 1;
						break;
					}
					j++;
				}
				// An unknown entity stops the loop; value[0] keeps only what was decoded before
				// it.
				entityMatch = (j < count) ? entityMatch : false;
			}
			else
			{
				value[0] += in.charAt(i);
			}
		}
		
		error = entityMatch ? error : -49;
		
		return error;
	}

	// Sets name to the first ulLength characters of pszIn
	protected long setName(String pszIn, int ulLength)
	{
		long error = 0;

		try
		{
			// A length larger than pszIn or below zero throws, leaving name unchanged and
			// returning -18.
			name = pszIn.substring(0, ulLength);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			error = -18;
		}

		return error;
	}
}
