/*
 * Tokens of the message layout: type digits for string and byte values, plus separator characters.
 */
package GarveTec.EN.Common.util;

public class SMDefine {
	public static final String	TYPE_STRING		= "0";
	public static final String	TYPE_BYTE		= "1";
	public static final String	EMPTY_STRING	= "";
	public static final char	EQUAL_CHAR		= '=';
	public static final char	COMMA_CHAR		= ',';
	public static final char	BLANK_CHAR		= ' ';
}
