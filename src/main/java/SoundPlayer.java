import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound player class
 */
public final class SoundPlayer implements Runnable {

	/**
	 * sound player object
	 */
	private Player player;
	/**
	 * sound resource stream
	 */
	private InputStream soundStream;
	/**
	 * set by stopPlaying, so a player still being prepared is not started
	 */
	private boolean stopped;

	/** 
	 * method starting sound
	 */
	private synchronized void startPlaying() {
		// Starting an already started or a stopped player is skipped.
		if (this.stopped || player.getState() == Player.STARTED)
			return;
		try {
			player.start();
		} catch (Exception ex1) {
			System.out.println("startPlaying:" + ex1);
		}
	}

	/** 
	 * method stoping sound
	 */
	public final synchronized void stopPlaying() {
		this.stopped = true;
		try {
			player.stop();
			player.close();
			soundStream.close();
		} catch (Exception ex1) {
			System.out.println("stopPlaying:" + ex1);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		try {
			// Plays in its own thread so the load and realize do not block the animation.
			soundStream = getClass().getResourceAsStream("/laughb.wav");
			player = Manager.createPlayer(soundStream, "audio/x-wav");
			player.realize();
			// A loop count of -1 repeats the sound until stopPlaying is called.
			player.setLoopCount(-1);

			VolumeControl volumeControl = (VolumeControl) player
					.getControl("VolumeControl");
			volumeControl.setLevel(100);

			// Wait until we are realized before starting playing

			while (!this.stopped && player.getState() != Player.REALIZED) {
				// Polls every 100 ms until the player reports REALIZED or is stopped, then starts it.
				Thread.sleep(100);
			}
			startPlaying();

		} catch (Exception ex1) {
			System.out.println("Prepare Player:" + ex1);
		}
	}
}
