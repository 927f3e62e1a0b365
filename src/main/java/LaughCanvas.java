/*
 * Plays a looping laugh animation with sound on a full-screen game canvas. The constructor starts
 * a thread that runs run, which starts a SoundPlayer thread, loads frames d1.png to d14.png and
 * draws them back and forth every 200 ms until stop clears running. Any key toggles full-screen
 * mode, which hides or shows the Exit and About commands, and both commands call stop before
 * handing control back to the midlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class LaughCanvas extends GameCanvas implements Runnable,
		CommandListener {

	private boolean running;

	private IQLaughingPhone midlet;

	private Display display;

	private Graphics graphics;

	private int canvasHeight, canvasWidth;

	private boolean fullScreen;

	private int frameCount = 14;

	private int frameStep = 1;

	private Command exitCommand;

	private Command aboutCommand;

	private SoundPlayer soundPlayer;

	/**
	 * Constructor
	 */
	public LaughCanvas(IQLaughingPhone midlet, Display display) {
		// False keeps key events flowing, so keyPressed is called on each key press.
		super(false);
		try {
			this.midlet = midlet;
			this.display = display;
			this.exitCommand = new Command("Exit", Command.EXIT, 1);
			this.graphics = getGraphics();
			this.setCommandListener(this);
			this.addCommand(exitCommand);
			this.aboutCommand = new Command("About", Command.SCREEN, 2);
			this.addCommand(aboutCommand);
			new Thread(this).start();
		} catch (Exception ex) {
			// A failure here is shown in an alert, and dismissing that alert ends the application.
			midlet.showAlert(ex.toString());
		}
	}

	/**
	 * Event handler
	 */
	protected final void keyPressed(int i) {
		if (fullScreen) { // exit fullscreen mode
			this.setFullScreenMode(false);
			// Graphics is fetched again after the mode change so that its clip covers the new
			// screen size.
			this.graphics = getGraphics();
			fullScreen = false;
			this.setCommandListener(this);

		} else { // enter fullscreen mode
			this.setFullScreenMode(true);
			this.graphics = getGraphics();
			fullScreen = true;
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand) {

			stop();
			midlet.showMainForm();

		} else if (command == aboutCommand) {

			// Stops the sound and the loop as Exit does; showCanvas later makes a new canvas.
			stop();
			midlet.showAboutScreen();

		}
	}

	/**
	 * method stop the sound and the loop
	 */
	public final void stop() {
		// soundPlayer is created only in run, so stop expects run to have started first.
		soundPlayer.stopPlaying();
		// The loop ends after its current sleep, and the thread then drops its frame references.
		this.running = false;
	}

	/**
	 * public method run all time
	 */
	public final void run() {
		Image[] image = null;
		// create and start player thread
		soundPlayer = new SoundPlayer();
		new Thread(soundPlayer).start();

		try {
			this.display.setCurrent(this);

			this.setFullScreenMode(true);
			this.graphics = getGraphics();
			fullScreen = true;
			this.canvasHeight = this.getHeight();
			this.canvasWidth = this.getWidth();

			this.graphics.setColor(0xFFFFFF);
			this.graphics.fillRect(0, 0, canvasWidth, canvasHeight);

			image = new Image[frameCount];
			for (int i = 1; i <= frameCount; i++)
				image[i - 1] = Image.createImage("/d" + i + ".png");
		} catch (Exception ex) {
			midlet.showAlert(ex.toString());
		}
		try {
			int frame = 0;
			int direction = 1;
			this.running = true;
			while (running) {
				this.graphics.drawImage(image[frame], canvasWidth / 2,
						canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

				this.flushGraphics();

				// With 14 frames, after frame 13 is drawn, frame becomes 14, direction flips to -1
				// and frame goes back to 13, so each end frame is drawn twice in a row; at frame 0
				// the same happens through -1.
				if ((frame += direction) >= frameCount || frame < 0) {
					direction = -direction;
					frame += frameStep * direction;
				}
				Thread.sleep(200);
			}
		} catch (Exception ex2) {
			midlet.showAlert(ex2.toString());
		}
		System.out.println("\nEXITED THREAD \n");

		for (int i = 1; i <= frameCount; i++) {
			image[i - 1] = null;
		}

	}

}
