import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen shown while the recommended ad loads
 */
public final class LoadingScreen extends Canvas implements Runnable {
	/**
	 * form that shows the loaded ad
	 */
	private Navigator navigator;

	/**
	 * Constructor
	 */
	public LoadingScreen(Navigator navigator) {
		this.navigator = navigator;
	}

	/**
	 * method start loading once shown
	 */
	protected final void showNotify() {
		// Loading starts only once this screen is current, so the ad cannot be replaced by it.
		new Thread(this).start();
	}

	/**
	 * method paint
	 */
	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString("Loading...", getWidth() / 2, getHeight() / 2,
				Graphics.BASELINE | Graphics.HCENTER);
	}

	/**
	 * method load the ad at MainForm.index off the event thread
	 */
	public final void run() {
		// The index is read once, so every array below is read for the same ad.
		int i = MainForm.index;
		Image image = null;
		// A failed image load still shows the ad, passing a null image.
		try {
			image = Image.createImage(Navigator.AD_IMAGES[i]);
		} catch (Exception ex) {
			System.out.println("Load ad image:" + ex);
		}
		this.navigator.showInfo(Navigator.ALERT_TITLES[i], Navigator.ALERT_TEXTS[i],
				Navigator.AD_LINKS[i], image);
	}
}
