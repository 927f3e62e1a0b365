/*
 * Draws the most recently set ad on a white canvas: its image centred at the top, then the name in
 * bold, the info text and the link in blue, each wrapped to the screen width by drawWrapped. setAd
 * stores the ad in static fields that every instance shares, so paint expects name, info and link
 * to have been set first. The Open command passes the link, the name and the network at
 * MainForm.index to the Navigator, and Quit asks it to quit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen with the recommended ad
 */
public final class AdScreen extends Canvas implements CommandListener {
	/**
	 * the ad set last: name, info text, link and image
	 */
	private static String name, info, link;

	/**
	 * When this is null, paint skips the image and the text starts at y = 2.
	 */
	private static Image image;

	private Navigator navigator;

	private Command openCommand;

	private Command quitCommand;

	/**
	 * Constructor
	 */
	public AdScreen(Navigator navigator) {
		this.navigator = navigator;
		this.openCommand = new Command("Open", Command.OK, 1);
		this.quitCommand = new Command("Quit", Command.EXIT, 1);
		this.addCommand(openCommand);
		this.addCommand(quitCommand);
		// Open and Quit reach commandAction on this same instance.
		this.setCommandListener(this);
	}

	/**
	 * method store the ad the screen draws
	 */
	public static void setAd(String name, String info, String link, Image image) {
		AdScreen.name = name;
		AdScreen.info = info;
		AdScreen.link = link;
		AdScreen.image = image;
	}

	/**
	 * method paint
	 */
	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		// y is the top of the next thing to draw; a 40-pixel image moves the text to 2 + 40 + 2 =
		// 44.
		int y = 2;
		if (image != null) {
			g.drawImage(image, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += image.getHeight() + 2;
		}
		// drawWrapped measures with g's current font, so each setFont must come before its call.
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		y = drawWrapped(g, name, y);
		g.setFont(Font.getDefaultFont());
		y = drawWrapped(g, info, y);
		g.setColor(0x0000CC);
		drawWrapped(g, link, y);
	}

	/**
	 * method draw text centred, broken into lines that fit the width
	 */
	private int drawWrapped(Graphics g, String text, int y) {
		Font font = g.getFont();
		int start = 0;
		// end is one past the last character of the current line; a line is drawn when adding the
		// character at end would pass the width, or the text ends. With a width of 10 and 4-pixel
		// characters, "abcde" gives "ab", "cd" and "e". Each line holds at least one character,
		// and empty text draws nothing.
		for (int end = 1; end <= text.length(); end++) {
			if (end == text.length()
					|| font.substringWidth(text, start, end + 1 - start) > getWidth()) {
				g.drawSubstring(text, start, end - start, getWidth() / 2, y,
						Graphics.TOP | Graphics.HCENTER);
				y += font.getHeight();
				start = end;
			}
		}
		// The y below the last line lets the next call continue underneath.
		return y;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == openCommand) {
			// This is the same index LoadingScreen used to pick this ad.
			navigator.openLink(Navigator.AD_NETWORKS[MainForm.index], link, name);
		} else if (command == quitCommand) {
			navigator.quit();
		}
	}
}
