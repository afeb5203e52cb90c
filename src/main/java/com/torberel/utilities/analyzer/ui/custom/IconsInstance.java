package com.torberel.utilities.analyzer.ui.custom;

/**
 * singleton pattern
 * return images icons for the different plugin result statuse
 *
 */
public class IconsInstance {

	private static Icons mm_icons = null;

	/**
	 * Lazy creation without synchronization; two threads calling first at once may each build an
	 * Icons.
	 */
	public static Icons getIconsInstance() {
		if (mm_icons == null) {
			mm_icons = new Icons();
		}
		return mm_icons;
	}
}
