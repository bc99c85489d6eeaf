package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Shared helpers: an image cache over the jar's /res folder, rectangle
 * intersection and integer trigonometry in whole degrees
 * 
 */
public final class GameUtil {

	/** The loaded images, keyed by their name under /res */
	private static Hashtable images = new Hashtable();

	/** Return the image at "/res" + name, loading it once and keeping it */
	public static final Image loadImage(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage("/res" + name);
				images.put(name, image);
			} catch (Exception e) {
				System.out.println("GameUtil::loadImage::" + name + "::" + e);
			}
		}
		return image;
	}

	/** Drop the kept image so that it can be collected */
	public static final void unloadImage(String name) {
		images.remove(name);
	}

	/** Return true if the two rectangles overlap */
	public static final boolean rectsIntersect(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** Scale times the cosine of the angle in degrees, rounded */
	public static final int cos(int degrees, int scale) {
		return (int) Math.floor(scale * Math.cos(Math.toRadians(degrees)) + 0.5);
	}

	/** Scale times the sine of the angle in degrees, rounded */
	public static final int sin(int degrees, int scale) {
		return (int) Math.floor(scale * Math.sin(Math.toRadians(degrees)) + 0.5);
	}
}
