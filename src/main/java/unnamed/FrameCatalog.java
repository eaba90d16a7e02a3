package unnamed;

import java.util.ArrayList;

/**
 * Parallel lists: entry i of appIds, titles and imageUrls all describe the same app.
 */
public class FrameCatalog {
	
	public static ArrayList<String> appIds = new ArrayList<String>();
	public static ArrayList<String> titles = new ArrayList<String>();
	
	/*
	 * Icon image urls of the listed apps.
	 * */
	public static ArrayList<String> imageUrls = new ArrayList<String>();
}
