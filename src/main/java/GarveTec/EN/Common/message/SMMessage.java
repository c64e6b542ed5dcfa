/*
 * Holds a command word plus named string and byte attributes, and converts them to and from a
 * length-prefixed byte layout. Attributes live in two insertion-ordered maps keyed by upper-cased
 * names, so lookups ignore case and serialization writes string attributes first, then byte
 * attributes, each in insertion order. getByteMessage builds the layout and setByte stores it in
 * byteMessage. parseSMMsg reads byteMessage back, so byteMessage must be set first through
 * setByte, setByte(byte[]) or setMessage. toSmMsg writes a separate text form with Base64 values
 * into strMessage and byteMessage.
 */
package GarveTec.EN.Common.message;

import static GarveTec.EN.Common.util.SMDefine.*;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SMMessage implements Serializable {
	public String subject_id = "EN";

	public int country_code = 82;

	public int language_code = 949;

	public String strMessage;

	public byte[] byteMessage;

	private String mstrCommand = EMPTY_STRING;

	private LinkedHashMap mAttributeList;

	private LinkedHashMap mAttributeListByte;

	public SMMessage() {
		super();

		mAttributeList = new LinkedHashMap();
		mAttributeListByte = new LinkedHashMap();
	}
	
	public String getMessage() {
		if( byteMessage == null )
			return "";
		try {
			return new String( byteMessage, "UTF-8" );
		}
		catch( Exception e ) {
			return "";
		}
	}
	
	public void setMessage( String message ) {
		// A null message throws inside the try, which the empty catch absorbs, leaving strMessage
		// null and byteMessage unchanged.
		strMessage = message;
		try {
			byteMessage = message.getBytes("UTF-8");
		}
		catch (Exception e) {}
		
	}
	
	public void setByte( byte[] msg ) {
		byteMessage = msg;
	}

	/**
	 * If serialization fails, byteMessage becomes null.
	 */
	public void setByte() {
		byteMessage = getByteMessage();
	}
	
	public String getCommand() {
		return mstrCommand;
	}

	public void setCommand(String strCommand) {
		this.mstrCommand = strCommand;
	}

	/**
	 * Parses byteMessage laid out as
	 * "COMMAND &lt;type&gt;&lt;name&gt;,&lt;length&gt;=&lt;value&gt;..." into the command and its attributes.
	 */
	public void parseSMMsg() {
		try {
			int nBeginIndex = 0;
			int nEndIndex = 0;
			int nDataLength = 0;
			String strName = "";
			String strType = "";

			// The command is every byte before the first blank; an empty command ends parsing with
			// nothing set.
			while ( nEndIndex < byteMessage.length && byteMessage[nEndIndex] != BLANK_CHAR)
				++nEndIndex;

			nDataLength = nEndIndex - nBeginIndex;

			if( nDataLength == 0 )
				return;

			byte[] command = new byte[nDataLength];
			
			System.arraycopy( byteMessage, nBeginIndex, command, 0, nDataLength );
			mstrCommand = new String( command, "UTF-8" );

			// Skips the blank; each attribute is one type byte, a name up to the comma, a decimal
			// length up to '=', then exactly that many value bytes, e.g. '0ID,3=abc' yields ID =
			// "abc".
			nBeginIndex = ++nEndIndex;
			while (true) {
				byte[] byteType = new byte[1];
				System.arraycopy( byteMessage, nBeginIndex, byteType, 0, 1);
				strType = new String( byteType, "UTF-8" );

				//progress one space
				++nEndIndex;
				nBeginIndex = nEndIndex;
				while (nEndIndex < byteMessage.length) {
					if( byteMessage[nEndIndex] == COMMA_CHAR ) {
						++nEndIndex;
						break;
					}
					++nEndIndex;
				}
				
				// Minus one drops the comma; an empty name ends parsing.
				nDataLength = nEndIndex - nBeginIndex - 1;
				if( nDataLength == 0 )
					return;

				byte[] byteName = new byte[nDataLength];
				
				System.arraycopy( byteMessage, nBeginIndex, byteName, 0, nDataLength );
				strName = new String( byteName, "UTF-8" );
				
				nBeginIndex = nEndIndex;
				while (nEndIndex < byteMessage.length) {
					if (byteMessage[nEndIndex] == EQUAL_CHAR) {
						++nEndIndex;
						break;
					}
					++nEndIndex;
				}
				
				nDataLength = nEndIndex - nBeginIndex - 1;
				if( nDataLength == 0 )
					return;

				byte[] byteSize = new byte[nDataLength]; 
				
				System.arraycopy( byteMessage, nBeginIndex, byteSize, 0, nDataLength );
				String strSize = new String( byteSize, "UTF-8" );
				
				nBeginIndex = nEndIndex;
				int nValueSize = Integer.parseInt(strSize);
				// A negative length, or one running past the buffer end, stops parsing and keeps
				// the attributes already read.
				if( nValueSize < 0 || nValueSize > byteMessage.length - nBeginIndex )
					return;
				nEndIndex += nValueSize;
				nDataLength = nEndIndex - nBeginIndex;

				byte[] byteValue = new byte[0];
				
				if( nDataLength > 0 ) { 
					byteValue = new byte[nDataLength]; 
					System.arraycopy( byteMessage, nBeginIndex, byteValue, 0, nDataLength );
				}
				
				if( strType.equals( TYPE_STRING ) ) {
					String strValue = new String( byteValue, "UTF-8" );
					if( nDataLength == 0 )
						strValue = "";
					
					addValue( strName, strValue );
				}
				else
					addValue( strName, byteValue );

				// Blanks between attributes are optional. Besides the returns above, parsing stops
				// when the next type read runs past the array end and throws into the empty catch;
				// a non-numeric length ends it the same way.
				while (nEndIndex < byteMessage.length && byteMessage[nEndIndex] == BLANK_CHAR)
					++nEndIndex;
				nBeginIndex = nEndIndex;
			}
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * A repeated name in any case replaces the earlier value; a null value is stored as empty.
	 */
	public void addValue(String strName, String strValue) {
		if (strValue == null)
			mAttributeList.put(strName.toUpperCase(), "");
		else
			mAttributeList.put(strName.toUpperCase(), strValue);
	}

	public void addValue(String strName, byte[] byteValue) {
		if( byteValue == null )
			mAttributeListByte.put(strName.toUpperCase(), new byte[0]);
		else
			mAttributeListByte.put(strName.toUpperCase(), byteValue);
	}

	/**
	 * Only the string map is touched, so a byte attribute with the same name stays.
	 */
	public void removeValue(String strName) {
		mAttributeList.remove(strName.toUpperCase());
	}

	public String getValue(String strName) {
		String strValue = (String) mAttributeList.get(strName.toUpperCase());
		if( strValue == null )
			return "";
		else
			return strValue;
	}

	public byte[] getValueByte(String strName) {
		byte[] byteValue = (byte[]) mAttributeListByte.get(strName.toUpperCase());
		if( byteValue == null )
			return new byte[0];
		else
			return byteValue;
	}

	public byte[] getByteMessage() {
		try {
			int nLenSum = 0;

			// Slot 0 holds the command and a blank, then each attribute takes a header slot and a
			// value slot.
			byte[][] bValue = new byte[ 1 + mAttributeList.size() * 2 + mAttributeListByte.size() * 2][];
			
			bValue[0] = new StringBuffer( String.valueOf( mstrCommand ) ).append(BLANK_CHAR).toString().getBytes("UTF-8");
			nLenSum += bValue[0].length;

			int i = 1;
			
			Iterator iter = mAttributeList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				bValue[i+1] = entry.getValue().toString().getBytes("UTF-8");
				// The length is the value's UTF-8 byte count, e.g. "abc" under ID gives '0ID,3='
				// then 'abc', which matches the byte counts parseSMMsg reads.
				bValue[i] = new StringBuffer( TYPE_STRING ).append( entry.getKey().toString() ).append( COMMA_CHAR ) .append( Integer.toString(bValue[i+1].length) ).append( EQUAL_CHAR ) .toString().getBytes("UTF-8");

				nLenSum += bValue[i].length + bValue[i+1].length;
				i += 2;
			}// end while

			iter = mAttributeListByte.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				bValue[i+1] = (byte[])entry.getValue();
				
				bValue[i] = new StringBuffer( TYPE_BYTE ).append( entry.getKey().toString() ).append( COMMA_CHAR ) .append( Integer.toString(bValue[i+1].length) ).append( EQUAL_CHAR ) .toString().getBytes("UTF-8");

				nLenSum += bValue[i].length + bValue[i+1].length;
				i += 2;
			}// end while
			
			byte[] rValue = new byte[nLenSum];
			int nPosition = 0;
			
			for( i = 0; i < bValue.length; i++ ) {
				System.arraycopy( bValue[i], 0, rValue, nPosition, bValue[i].length );
				nPosition += bValue[i].length;
			}

			return rValue;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike getByteMessage, entries carry no type digit, only string attributes are written, and
	 * the length counts the characters of the MIME Base64 value, line breaks included.
	 */
	public String toSmMsg() {
		StringBuilder sm = new StringBuilder();
		sm.append(mstrCommand).append(BLANK_CHAR);

		Iterator iter = mAttributeList.entrySet().iterator();
		
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			byte[] valueArray = entry.getValue().toString().getBytes(StandardCharsets.UTF_8);

			String value = Base64.getMimeEncoder().encodeToString(valueArray);

			sm.append(entry.getKey().toString()).append(COMMA_CHAR);
			sm.append(Integer.toString(value.length()));
			sm.append(EQUAL_CHAR).append(value);
		}// end while

		setMessage( sm.toString() );

		return strMessage;
	}

}
