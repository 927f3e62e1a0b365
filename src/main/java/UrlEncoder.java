/**
 * Encodes query values, since CLDC has no java.net.URLEncoder
 */
public final class UrlEncoder {
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * method encode: letters, digits and - _ . * stay, a space becomes +, every other
	 * character becomes %XX for each of its UTF-8 bytes
	 */
	public static String encode(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			// Without UTF-8, the platform's default encoding decides the bytes.
			bytes = s.getBytes();
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0..255, so b >> 4 stays a valid index into HEX. Example: é is bytes
			// 0xC3 0xA9, which give %C3%A9.
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
					|| (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
				buffer.append((char) b);
			} else if (b == ' ') {
				buffer.append('+');
			} else {
				buffer.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
			}
		}
		return buffer.toString();
	}
}
