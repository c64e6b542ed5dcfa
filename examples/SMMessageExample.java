/*
 * Builds a LOGIN message with one text and one byte attribute, prints its encoded text, parses the
 * encoded bytes back into a second message, then prints the command and both values.
 */
import GarveTec.EN.Common.message.SMMessage;

public class SMMessageExample {
	public static void main(String[] args) {
		SMMessage message = new SMMessage();
		message.setCommand("LOGIN");
		message.addValue("ID", "kim, lee");
		message.addValue("KEY", new byte[] { 'k', 'e', 'y' });
		message.setByte();
		System.out.println("encoded: " + message.getMessage());

		SMMessage parsed = new SMMessage();
		parsed.setByte(message.getByteMessage());
		parsed.parseSMMsg();
		System.out.println("command: " + parsed.getCommand());
		System.out.println("ID:      " + parsed.getValue("ID"));
		System.out.println("KEY:     " + new String(parsed.getValueByte("KEY")));

		// The Base64 text form leaves out byte attributes, so KEY does not appear here.
		System.out.println("base64:  " + message.toSmMsg());
	}
}
