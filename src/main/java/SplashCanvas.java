/*
 * Shows a full-screen about screen of five centred text lines, redrawn every 100 ms on its own
 * thread, and returns to the laugh canvas when a game key is pressed. start must be called after
 * construction, since it starts the thread and sets the shared static sizes, the line height from
 * the font and the anchor that the loop draws with.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable {

	private boolean running = false;

	private Graphics graphics;

	private static Font font;

	private int lineHeight, textY;

	private static int screenWidth, screenHeight, centerX;

	private IQLaughingPhone midlet;

	private static int anchor;

	private int keyStates;

	/**
	 * Constructor
	 */
	public SplashCanvas(IQLaughingPhone midlet) {
		// True suppresses game-key events, so keys are read by polling getKeyStates instead.
		super(true);
		// Reading the key states here clears any latched presses before polling starts.
		this.keyStates = getKeyStates();

		this.midlet = midlet;
		this.graphics = getGraphics();
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);

	}

	public final void start() {
		this.running = true;
		new Thread(this).start();
		this.setFullScreenMode(true);
		this.graphics = getGraphics();
		this.lineHeight = font.getHeight();
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		centerX = screenWidth / 2;
		anchor = Graphics.BASELINE | Graphics.HCENTER;
	}

	/**
	 * method stop the drawing and key polling loop
	 */
	public final void stop() {
		this.running = false;
	}

	public final void run() {
		while (this.running) {
			// paint/refresh splash screen
			this.graphics.setColor(0);
			this.graphics.fillRect(0, 0, screenWidth, screenHeight);
			this.graphics.setColor(0xFFFF);
			this.graphics.setFont(font);

			// draw text
			textY = (screenHeight - (lineHeight * 6)) / 2 + lineHeight;

			this.graphics.drawString("IQ Laughing Phone", centerX, textY,
					anchor);
			textY += lineHeight;
			this.graphics.drawString("1.0", centerX, textY, anchor);
			textY += lineHeight;
			this.graphics.drawString("English", centerX, textY, anchor);
			textY += lineHeight;
			this.graphics.drawString("Acme Mobile", centerX, textY, anchor);
			textY += lineHeight;
			this.graphics
					.drawString("www.acme-mobile.example", centerX, textY, anchor);

			this.flushGraphics();

			this.keyStates = getKeyStates();
			if (keyStates != 0) {
				midlet.showCanvas();
				// Once showCanvas has taken over, the loop ends after this sleep and the
				// references are dropped.
				this.running = false;
				this.midlet = null;
				this.graphics = null;
				font = null;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
