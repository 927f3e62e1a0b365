import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Main Midlet class
 */
public class IQLaughingPhone extends MIDlet implements CommandListener {
	/**
	 * display object
	 */
	public Display display;
	/**
	 * splash screen object
	 */
	private SplashCanvas splashScreen;
	/**
	 * canvas object
	 */
	private LaughCanvas canvas;
	/**
	 * main form object
	 */
	private MainForm mainForm;

	/**
	 * method start
	 */
	public void startApp() {
		// The display is fetched before showCanvas, which hands it to LaughCanvas and sets the
		// canvas on it.
		display = Display.getDisplay(this);
		showCanvas();
	}

	/**
	 * method exit application
	 */
	public void exit() {
		display = null;
		notifyDestroyed();
		destroyApp(false);
	}

	/**
	 * method remove from memory
	 */
	public void doCleanup() {
		splashScreen = null;
		canvas = null;
	}

	/**
	 * method display canvas
	 */
	public void showCanvas() {
		// Drops the splash and any old canvas so only the new one keeps references.
		doCleanup();
		canvas = new LaughCanvas(this, display);
		display.setCurrent(canvas);
	}

	/**
	 * method display advertisement form
	 */
	public void showMainForm() {
		this.mainForm = new MainForm();
		// The softid argument is not used by start, which sets its own value.
		this.mainForm.start(this, 28, 0);
	}

	/**
	 * method display splash screen
	 */
	public void showAboutScreen() {
		doCleanup();
		splashScreen = new SplashCanvas(this);
		display.setCurrent(splashScreen);
		splashScreen.start();
	}

	/**
	 * method display alert box
	 */
	public void showAlert(String message) {
		// Stays up until the user dismisses it, since the timeout is FOREVER; commandAction then
		// ends the application.
		Alert alert = new Alert("Error");
		alert.setString(message);
		alert.setTimeout(Alert.FOREVER);
		alert.setCommandListener(this);
		System.out.println(message);
		display.setCurrent(alert);
	}
	
	/**
	 * method pause code
	 */
	public void pauseApp() {
		// Stops the screen that runs a thread; startApp shows a new canvas on resume.
		if (display.getCurrent() == canvas)
			canvas.stop();
		else if (display.getCurrent() == splashScreen)
			splashScreen.stop();
	}

	/**
	 * method clean destroy
	 */
	public void destroyApp(boolean flag) {
	}

	/**
	 * method handler
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Every command routed here, whatever its type, ends the application.
		exit();
	}

}
