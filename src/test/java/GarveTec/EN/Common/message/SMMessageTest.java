package GarveTec.EN.Common.message;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SMMessageTest {
	private static byte[] utf8(String str) {
		return str.getBytes(StandardCharsets.UTF_8);
	}

	private static SMMessage parse(String message) {
		SMMessage m = new SMMessage();
		m.setMessage(message);
		m.parseSMMsg();
		return m;
	}

	@Test
	public void encodesCommandAndAttributes() {
		SMMessage m = new SMMessage();
		m.setCommand("LOGIN");
		m.addValue("NAME", "J\u00e9");
		m.addValue("DATA", new byte[] { 1, 2, 3 });

		assertArrayEquals(utf8("LOGIN 0NAME,3=J\u00e91DATA,3=\u0001\u0002\u0003"), m.getByteMessage());
		m.setByte();
		assertEquals("LOGIN 0NAME,3=J\u00e91DATA,3=\u0001\u0002\u0003", m.getMessage());
	}

	@Test
	public void parsesWhatIsEncoded() {
		SMMessage m = new SMMessage();
		m.setCommand("LOGIN");
		m.addValue("NAME", "a, =b");
		m.addValue("DATA", new byte[] { 0, 61 });

		SMMessage p = new SMMessage();
		p.setByte(m.getByteMessage());
		p.parseSMMsg();
		assertEquals("LOGIN", p.getCommand());
		assertEquals("a, =b", p.getValue("NAME"));
		assertArrayEquals(new byte[] { 0, 61 }, p.getValueByte("DATA"));

		p = parse("LOGIN 0ID,3=kim  0PW,2=pw");
		assertEquals("kim", p.getValue("ID"));
		assertEquals("pw", p.getValue("PW"));
	}

	@Test
	public void writesBase64TextForm() {
		SMMessage m = new SMMessage();
		m.setCommand("CMD");
		m.addValue("ID", "kim");
		m.addValue("PW", "secret");
		m.addValue("NM", "\u00e9");
		m.addValue("DATA", new byte[] { 1 });

		assertEquals("CMD ID,4=a2ltPW,8=c2VjcmV0NM,4=w6k=", m.toSmMsg());
		assertEquals("CMD ID,4=a2ltPW,8=c2VjcmV0NM,4=w6k=", m.getMessage());
	}

	@Test
	public void removesStringAttribute() {
		SMMessage m = new SMMessage();
		m.setCommand("CMD");
		m.addValue("ID", "kim");
		m.addValue("PW", "pw");
		m.removeValue("id");

		assertEquals("", m.getValue("ID"));
		assertArrayEquals(utf8("CMD 0PW,2=pw"), m.getByteMessage());
	}

	@Test
	public void malformedInputEndsParsingAndKeepsEarlierAttributes() {
		SMMessage p = parse("CMD 0A,1=x0B,9=yy");
		assertEquals("x", p.getValue("A"));
		assertEquals("", p.getValue("B"));

		p = parse("CMD 0A,1=x0B,z=yy");
		assertEquals("x", p.getValue("A"));
		assertEquals("", p.getValue("B"));

		p = parse(" 0A,1=x");
		assertEquals("", p.getCommand());
		assertEquals("", p.getValue("A"));
	}

	@Test
	public void nullValueIsStoredAsEmpty() {
		SMMessage m = new SMMessage();
		m.setCommand("CMD");
		m.addValue("A", (String) null);
		m.addValue("B", (byte[]) null);

		assertArrayEquals(utf8("CMD 0A,0=1B,0="), m.getByteMessage());
	}

	@Test
	public void namesAreFoundInAnyCase() {
		SMMessage m = new SMMessage();
		m.addValue("id", "kim");
		m.addValue("Data", new byte[] { 7 });
		assertEquals("kim", m.getValue("Id"));
		assertArrayEquals(new byte[] { 7 }, m.getValueByte("data"));

		SMMessage p = parse("LOGIN 0id,3=kim1Key,1=k");
		assertEquals("kim", p.getValue("ID"));
		assertArrayEquals(utf8("k"), p.getValueByte("key"));

		m.removeValue("Id");
		assertEquals("", m.getValue("id"));
	}
}
