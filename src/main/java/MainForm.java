/*
 * Runs the ad flow that follows the laugh screen: start resets index to zero and shows an alert
 * built from the title and text arrays at that index, and any command on that alert shows a
 * LoadingScreen and starts a LogSender thread. showInfo, openLink and quit each act on the midlet
 * given to start, so start must run first.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Recommended advertisement form
 */
public final class MainForm implements CommandListener, Navigator {

	/**
	 * owning midlet
	 */
	private MIDlet midlet;

	public boolean enabled = true;

	static boolean ready = true;

	/**
	 * index of current ad
	 */
	public static int index = 0;

	/**
	 * soft_id used for logging
	 */
	static int softId = 0;
	
	


	public final void start(Object midlet, int softid, int screenid) {

		this.midlet = (MIDlet) midlet;
		softId = 28;

		this.index = 0;

		Alert myAlert = new Alert(ALERT_TITLES[index]);
		myAlert.setString(ALERT_TEXTS[index]);
		myAlert.setTimeout(Alert.FOREVER);
		myAlert.setCommandListener(this);
		Display.getDisplay(this.midlet).setCurrent(myAlert);

	}

	/**
	 * Display form with ad info
	 */
	public final void showInfo(String name, String info, String link, Image image) {
		AdScreen adScreen = new AdScreen(this);
		// setAd is called on the class, so the ad data is not tied to this adScreen instance.
		AdScreen.setAd(name, info, link, image);
		Display.getDisplay(this.midlet).setCurrent(adScreen);
	}

	/**
	 * Open link URL and send log info
	 */
	public final void openLink(String network, String URL, String text) {
		try {

			// With softId 28 after start, the query has the form
			// ?soft_id=28&network=...&link=...&text=..., with link and text URL-encoded.
			String query = "?soft_id=" + this.softId + "&network=" + network
					+ "&link=" + UrlEncoder.encode(URL) + "&text="
					+ UrlEncoder.encode(text);
			new LogSender().send(LogSender.LOG_URL, query);

			System.out.println("PLATFORM REQUEST:" + URL);

			this.midlet.platformRequest(URL);

		} catch (Exception e) {
			System.out.println("Error launching browser");
		}
		// This runs whether or not logging or the platform request threw, so the application
		// always ends here.
		this.midlet.notifyDestroyed();
	}

	/**
	 * Quit application without sending link
	 */
	public final void quit() {
		this.midlet.notifyDestroyed();
	}

	public final void commandAction(Command command, Displayable displayable) {

		Display.getDisplay(this.midlet).setCurrent(new LoadingScreen(this));

		new Thread(new LogSender()).start();

	}

}
