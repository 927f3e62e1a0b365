import javax.microedition.lcdui.Image;

/**
 * Recommended ads and the calls the ad screens make back on their form
 */
public interface Navigator {
	/**
	 * alert titles, one per ad; also the ad's name
	 */
	String[] ALERT_TITLES = { "IQ Funny Sounds" };
	/**
	 * alert texts, one per ad; also the ad's info text
	 */
	String[] ALERT_TEXTS = { "More laughs from Acme Mobile: have a look?" };
	/**
	 * ad links, one per ad
	 */
	String[] AD_LINKS = { "http://www.acme-mobile.example/wap/?app=sounds&ref=28" };
	/**
	 * ad networks, one per ad
	 */
	String[] AD_NETWORKS = { "acme" };
	/**
	 * ad image resources, one per ad
	 */
	String[] AD_IMAGES = { "/ad1.png" };

	/**
	 * method display the ad
	 */
	void showInfo(String name, String info, String link, Image image);

	/**
	 * method log the link and open it
	 */
	void openLink(String network, String URL, String text);

	/**
	 * method quit without opening the link
	 */
	void quit();
}
