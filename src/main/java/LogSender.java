import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends log requests to the ad server
 */
public final class LogSender implements Runnable {
	/**
	 * log address on the ad server
	 */
	static final String LOG_URL = "http://www.acme-mobile.example/ads/log.php";

	/**
	 * method send one GET request of url + query; failures reach the caller
	 */
	public final void send(String url, String query) throws IOException {
		// The query is appended as given, so it must start with "?" and hold values that are
		// already encoded.
		HttpConnection connection = (HttpConnection) Connector.open(url + query);
		try {
			// Reading the response code sends the request.
			connection.getResponseCode();
		} finally {
			// The connection is closed even when reading the response code fails.
			connection.close();
		}
	}

	/**
	 * method log that the ad at MainForm.index is shown
	 */
	public final void run() {
		// A failed log is only printed.
		try {
			send(LOG_URL, "?soft_id=" + MainForm.softId + "&network="
					+ Navigator.AD_NETWORKS[MainForm.index]);
		} catch (Exception ex) {
			System.out.println("LogSender:" + ex);
		}
	}
}
