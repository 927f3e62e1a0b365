/*
 * Checks each encoding rule: unreserved characters kept, space as +, reserved signs as %XX, and
 * one %XX per UTF-8 byte (é gives %C3%A9).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest {
	@Test
	public void keepsUnreservedAndEncodesTheRest() {
		assertEquals("aZ09-_.*", UrlEncoder.encode("aZ09-_.*"));
		assertEquals("a+b", UrlEncoder.encode("a b"));
		assertEquals("%3F%26%3D%25%2B%2F%3A", UrlEncoder.encode("?&=%+/:"));
		assertEquals("%C3%A9%E2%82%AC", UrlEncoder.encode("\u00e9\u20ac"));
	}
}
