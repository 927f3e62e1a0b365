/*
 * Runs IQLaughingPhone inside MicroEmulator's headless host and checks what a user would see and
 * what reaches the network. A local HttpServer is set as the JVM's HTTP proxy, so every request
 * the app sends arrives there under its full URL and is recorded. Each test starts a fresh MIDlet
 * whose console output is captured, and it first waits for the laughing canvas to draw a frame.
 * Because key events and commands are dispatched later, the tests poll screens, pixels and
 * requests with await and then assert on the result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts IQLaughingPhone in MicroEmulator's headless host and drives it as a user would.
 */
public class IQLaughingPhoneTest {
	/** requests that reached the ad server, through the JVM's proxy settings */
	static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The server lives for the whole class; its OS-chosen port is read back to set and restore the
	 * proxy port.
	 */
	static HttpServer adServer;
	/**
	 * JUnit makes a new instance for each test, so each test captures its own output.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	IQLaughingPhone midlet;
	DisplayAccess display;
	LaughCanvas canvas;

	interface Check {
		boolean holds() throws Exception;
	}

	/** waits up to five seconds for check to hold, since key events are dispatched later */
	static void await(Check check) throws Exception {
		// 100 polls of 50 ms make five seconds; on timeout await just returns, and the assertion
		// that follows reports the failure.
		for (int i = 0; i < 100 && !check.holds(); i++)
			Thread.sleep(50);
	}

	@BeforeClass
	public static void startAdServer() throws Exception {
		adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// A length of -1 answers 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		adServer.start();
		// Through a proxy the request line carries the absolute URL, so the recorded entries hold
		// full addresses such as the one asserted in exitShowsTheAdAlertThenTheAdAndLogsIt.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + adServer.getAddress().getPort());
	}

	@Before
	public void startMIDlet() throws Exception {
		System.setOut(new PrintStream(out, true));
		// The cast below and the static field reads only work if the MIDlet's classes are the ones
		// this test loaded.
		Headless.main(new String[] { "--usesystemclassloader", "IQLaughingPhone" });
		midlet = (IQLaughingPhone) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		canvas = waitFor(LaughCanvas.class);
		// The canvas shows first; its thread then goes full screen, starts the sound and draws.
		await(() -> showsFrame(canvas));
		// Clearing here makes request counts start at zero for each test.
		requests.clear();
	}

	<T> T waitFor(Class<T> type) throws Exception {
		// If the wait timed out, the cast below fails or returns null, so a wrong screen still
		// shows up.
		await(() -> type.isInstance(display.getCurrent()));
		return type.cast(display.getCurrent());
	}

	/** presses the command labelled label on the current screen */
	void press(String label) throws Exception {
		Displayable current = display.getCurrent();
		// getCommands is read reflectively because it is not public.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object command : (Vector<?>) getCommands.invoke(current))
			if (((Command) command).getLabel().equals(label)) {
				display.commandAction((Command) command, current);
				return;
			}
		throw new AssertionError("no command " + label + " on " + current);
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** the pixels of the buffer that a GameCanvas shows */
	static int[] pixels(GameCanvas canvas) throws Exception {
		// offscreenBuffer is the private image that a GameCanvas draws into and shows.
		Image buffer = (Image) field(GameCanvas.class, canvas, "offscreenBuffer");
		int[] rgb = new int[buffer.getWidth() * buffer.getHeight()];
		buffer.getRGB(rgb, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight());
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}

	/** the frame drawn at the centre: frame i is a plain grey of level 70 + 10 * i */
	static int frameAtCentre(GameCanvas canvas) throws Exception {
		int[] rgb = pixels(canvas);
		// The blue channel gives the grey level: level 100 gives (100 - 70) / 10 = 3, and white
		// (255) gives 18.
		return ((rgb[canvas.getHeight() / 2 * canvas.getWidth() + canvas.getWidth() / 2] & 0xFF) - 70) / 10;
	}

	static boolean showsFrame(GameCanvas canvas) throws Exception {
		int frame = frameAtCentre(canvas);
		// Only frames 0 to 13 count, so white or black at the centre gives false.
		return frame >= 0 && frame <= 13;
	}

	/** whether canvas has stopped drawing: its buffer, filled black, stays so 600 ms later */
	static boolean stoppedDrawing(GameCanvas canvas) throws Exception {
		Thread.sleep(300);
		Image buffer = (Image) field(GameCanvas.class, canvas, "offscreenBuffer");
		// A Graphics starts out black, so this fills the buffer black; a canvas still running
		// would redraw it within the 600 ms.
		buffer.getGraphics().fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		Thread.sleep(600);
		return IntStream.of(pixels(canvas)).allMatch(p -> p == 0);
	}

	boolean ended() {
		// The current MIDlet changes once this one is destroyed.
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	void showAd() throws Exception {
		press("Exit");
		display.commandAction(Alert.DISMISS_COMMAND, waitFor(Alert.class));
		waitFor(AdScreen.class);
		// Showing the ad sends one log request; clearing it lets callers count only what Open or
		// Quit send.
		await(() -> requests.size() == 1);
		requests.clear();
	}

	/** leaves full screen, presses About and waits for the about screen's text */
	SplashCanvas showAbout() throws Exception {
		// Any key toggles full screen, and the About command is only reachable outside full
		// screen.
		display.keyPressed(Canvas.KEY_NUM5);
		await(() -> !display.isFullScreenMode());
		press("About");
		SplashCanvas splash = waitFor(SplashCanvas.class);
		// Black behind cyan text.
		await(() -> pixels(splash)[0] == 0 && IntStream.of(pixels(splash)).anyMatch(p -> p == 0xFFFF));
		return splash;
	}

	@Test
	public void startShowsFramesFullScreenOnWhiteInPingPongOrder() throws Exception {
		assertTrue(display.isFullScreenMode());
		assertEquals(0xFFFFFF, pixels(canvas)[0]);
		List<Integer> frames = new ArrayList<>();
		// The loop records each change of frame until frame 13 has been seen and the last frame is
		// 0 again, or 8 s pass.
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
				&& !(frames.contains(13) && frames.get(frames.size() - 1) == 0);) {
			int frame = frameAtCentre(canvas);
			if (frames.isEmpty() || frames.get(frames.size() - 1) != frame)
				frames.add(frame);
			Thread.sleep(20);
		}
		int top = frames.indexOf(13);
		assertTrue(frames.toString(), top > 0 && frames.get(frames.size() - 1) == 0);
		// For example 3, 4, …, 13, 12, …, 0: each step is +1 up to the peak and -1 after it. top >
		// 0 rules out starting at the peak.
		for (int i = 1; i < frames.size(); i++)
			assertEquals(frames.toString(), i <= top ? 1 : -1, frames.get(i) - frames.get(i - 1));
	}

	@Test
	public void soundPlayerLoadsTheLaughAsWavAndTheAppGoesOn() throws Exception {
		// This host has no audio line: MicroEmulator reads the WAV's format, then finds no line for it.
		await(() -> out.toString().contains("Prepare Player:"));
		// The exact message shows that the laugh was read as 8000 Hz signed PCM.
		assertTrue(out.toString().contains("Prepare Player:java.lang.IllegalArgumentException: "
				+ "No line matching interface Clip supporting format PCM_SIGNED 8000.0 Hz"));
		assertTrue(showsFrame(canvas));
	}

	@Test
	public void anyKeyTogglesFullScreenAndTheFramesStayShown() throws Exception {
		// The canvas starts in full screen, so the first press leaves it and the second returns to
		// it.
		for (boolean fullScreen : new boolean[] { false, true }) {
			// A mode change sets the flag, then remakes the buffer blank; the canvas must draw on the new one.
			Object buffer = field(GameCanvas.class, canvas, "offscreenBuffer");
			display.keyPressed(Canvas.KEY_NUM5);
			await(() -> field(GameCanvas.class, canvas, "offscreenBuffer") != buffer && showsFrame(canvas));
			assertEquals(fullScreen, display.isFullScreenMode());
			assertTrue(showsFrame(canvas));
		}
	}

	@Test
	public void exitShowsTheAdAlertThenTheAdAndLogsIt() throws Exception {
		press("Exit");
		Alert alert = waitFor(Alert.class);
		assertEquals(Navigator.ALERT_TITLES[0], alert.getTitle());
		assertEquals(Navigator.ALERT_TEXTS[0], alert.getString());
		// FOREVER means the alert waits for the dismiss command below.
		assertEquals(Alert.FOREVER, alert.getTimeout());
		display.commandAction(Alert.DISMISS_COMMAND, alert);
		assertNotNull(waitFor(AdScreen.class));
		// A null owner reads the static fields that setAd filled.
		assertEquals(Navigator.ALERT_TITLES[0], field(AdScreen.class, null, "name"));
		assertEquals(Navigator.ALERT_TEXTS[0], field(AdScreen.class, null, "info"));
		assertEquals(Navigator.AD_LINKS[0], field(AdScreen.class, null, "link"));
		assertNotNull(field(AdScreen.class, null, "image"));
		await(() -> requests.size() == 1);
		// The number of entries is one, and soft_id and network come from MainForm.softId and the
		// ad's network.
		assertEquals("[http://www.acme-mobile.example/ads/log.php?soft_id=28&network=acme]",
				requests.toString());
	}

	@Test
	public void openLogsTheLinkThenRequestsItAndEnds() throws Exception {
		showAd();
		press("Open");
		// The link and text are UrlEncoder output: every reserved sign becomes %XX, and the space
		// in the name becomes +.
		assertEquals("[http://www.acme-mobile.example/ads/log.php?soft_id=28&network=acme"
				+ "&link=http%3A%2F%2Fwww.acme-mobile.example%2Fwap%2F%3Fapp%3Dsounds%26ref%3D28"
				+ "&text=IQ+Funny+Sounds]", requests.toString());
		// This console line marks the link being handed to the platform.
		assertTrue(out.toString().contains("PLATFORM REQUEST:" + Navigator.AD_LINKS[0]));
		assertTrue(ended());
	}

	@Test
	public void openWithoutTheAdServerStillEnds() throws Exception {
		showAd();
		// Nothing listens on port 1, so the log request fails; finally restores the port for later
		// tests.
		System.setProperty("http.proxyPort", "1");
		try {
			press("Open");
		} finally {
			System.setProperty("http.proxyPort", "" + adServer.getAddress().getPort());
		}
		assertTrue(out.toString().contains("Error launching browser"));
		assertFalse(out.toString().contains("PLATFORM REQUEST"));
		assertTrue(ended());
	}

	@Test
	public void quitEndsWithoutOpeningTheLink() throws Exception {
		showAd();
		press("Quit");
		assertTrue(ended());
		// Quit sends no request and hands no link to the platform.
		assertEquals(0, requests.size());
		assertFalse(out.toString().contains("PLATFORM REQUEST"));
	}

	@Test
	public void aboutShowsTheSplashAndAKeyBringsBackARunningCanvas() throws Exception {
		SplashCanvas splash = showAbout();
		assertEquals(0, pixels(splash)[0]);
		assertTrue(IntStream.of(pixels(splash)).anyMatch(p -> p == 0xFFFF));
		// getKeyCode turns the FIRE game action into a key code this screen accepts.
		display.keyPressed(splash.getKeyCode(Canvas.FIRE));
		LaughCanvas next = waitFor(LaughCanvas.class);
		// A key on the about screen gives a new canvas, not the one from before.
		assertNotSame(canvas, next);
		await(() -> showsFrame(next));
		assertTrue(showsFrame(next));
	}

	@Test
	public void pauseStopsTheCanvasOrAboutScreenAndResumeShowsANewCanvas() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		// The lifecycle is driven through MIDletAccess, as the host would drive it.
		access.pauseApp();
		assertTrue(stoppedDrawing(canvas));
		access.startApp();
		// Waiting for the old canvas to leave first keeps waitFor from returning it.
		await(() -> display.getCurrent() != canvas);
		LaughCanvas next = waitFor(LaughCanvas.class);
		assertNotSame(canvas, next);
		await(() -> showsFrame(next));
		assertTrue(showsFrame(next));
		SplashCanvas splash = showAbout();
		access.pauseApp();
		assertTrue(stoppedDrawing(splash));
	}

	@Test
	public void dismissingTheErrorAlertEndsTheApp() throws Exception {
		// The message is passed in directly; the test also checks that it is printed.
		midlet.showAlert("java.io.IOException: /d1.png");
		Alert alert = waitFor(Alert.class);
		assertEquals("Error", alert.getTitle());
		assertEquals("java.io.IOException: /d1.png", alert.getString());
		assertEquals(Alert.FOREVER, alert.getTimeout());
		assertTrue(out.toString().contains("java.io.IOException: /d1.png"));
		display.commandAction(Alert.DISMISS_COMMAND, alert);
		assertTrue(ended());
	}
}
