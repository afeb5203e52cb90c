/*
 * Loads every icon image from the classpath when constructed and maps plugin result codes 0 to 3
 * to icons and back. Two separate mappings exist: getTreeImageByState uses the plain success,
 * failed, don't-continue and info images, while getImageByResult and its inverse getResultByImage
 * use the ok_result and error_result images for codes 0 and 1. Icons are matched by object
 * identity, so the reverse lookup works only on instances handed out by this same object, normally
 * the IconsInstance singleton.
 */
package com.torberel.utilities.analyzer.ui.custom;

import javax.swing.ImageIcon;

/**
 * Holds the icons for the plugin step result.
 * Result codes: 0 ok, 1 failed, 2 ok but don't continue, 3 info.
 */

public class Icons {
	private ImageIcon mm_imageFailed;
	private ImageIcon mm_imageSucess;
	private ImageIcon mm_imageWorking;
	private ImageIcon mm_imageEmpty;
	private ImageIcon mm_imageDontContinue;
	private ImageIcon mm_imageInfo;
	private ImageIcon mm_imageFailedDependency;
	private ImageIcon mm_imageExpandtree;
	private ImageIcon mm_imageColapstree;
	private ImageIcon mm_imageFolder;
	private ImageIcon mm_leafIcon;
	private ImageIcon mm_addResults;
	private ImageIcon mm_compare;
	private ImageIcon mm_addPlugin;
	private ImageIcon mm_clearAll;
	private ImageIcon mm_treebranchClosed;
	private ImageIcon mm_treebranchOpen;
	private ImageIcon mm_imageFolderOpen;
	private ImageIcon mm_okResult;
	private ImageIcon mm_failedResult;
	private ImageIcon mm_okButDontContinueResult;


	public Icons() {

		// Each path must resolve on the classpath: getResource returns null for a missing file and
		// an ImageIcon cannot be built from a null URL, so the constructor fails.
		ClassLoader cl = this.getClass().getClassLoader();
		mm_imageFailed = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/pluginError.gif"));
		mm_imageSucess = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok.gif"));
		mm_imageWorking = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/working.gif"));
		mm_imageEmpty = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/empty.gif"));
		mm_imageDontContinue = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok_but_dont_continue.gif"));
		mm_imageInfo = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/pluginInfo.gif"));
		mm_imageFailedDependency = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/failedDependency.gif"));
		mm_imageExpandtree = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/expandtree.gif"));
		mm_imageColapstree = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/colapstree.gif"));
		mm_imageFolder = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/folder.gif"));
		mm_imageFolderOpen = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/folderopen.gif"));

		mm_leafIcon = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/leafIcon.gif"));
		mm_addResults = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/addResults.gif"));
		mm_compare = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/compear.gif"));
		mm_addPlugin = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/addPlugin.gif"));
		mm_clearAll = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/clear.gif"));
		mm_treebranchClosed = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/treebranch_closed.gif"));
		mm_treebranchOpen = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/treebranch_open.gif"));
		mm_okResult = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok_result.gif"));
		mm_failedResult = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/error_result.gif"));
		mm_okButDontContinueResult = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok_but_dont_continue_result.gif"));
	}

	/**
	 * get the image icon for the statuse index
	 *
	 */
	public ImageIcon getTreeImageByState(int state) {
		// Unknown states, such as -1 or 4, fall through to the leaf icon of the IconsInstance
		// singleton rather than of this object.
		switch (state) {
			case 0:
				return getImageSucess();
			case 1:
				return getImageFailed();
			case 2:
				return getImageDontContinue();
			case 3:
				return getImageInfo();

			default:
				break;
		}
		return IconsInstance.getIconsInstance().getLeafIcon();
	}


	// Gives the result index for an image.
	public int getResultByImage(ImageIcon image) {
		// ImageIcon does not override equals, so this compares references, and a null image throws
		// NullPointerException. Example: getResultByImage(getImageByResult(1)) is 1, but the
		// ok.gif icon from getTreeImageByState(0) gives -1 because only mm_okResult maps to 0.
		if (image.equals(mm_okResult)) {
			return 0;
		} else if (image.equals(mm_failedResult)) {
			return 1;
		} else if (image.equals(mm_imageInfo)) {
			return 3;

		} else if (image.equals(mm_imageDontContinue)) {
			return 2;

		}
		// -1 also comes back for the empty icon that getImageByResult returns for unknown codes.
		return -1;
	}

	// Gives the image for a result index.
	public ImageIcon getImageByResult(int index) {
		// Codes 2 and 3 share the icons used by getTreeImageByState; anything outside 0 to 3 gives
		// the empty image.
		switch (index) {
			case 0:
				return mm_okResult;
			case 1:
				return mm_failedResult;
			case 3:
				return mm_imageInfo;
			case 2:
				return mm_imageDontContinue;
		}
		return mm_imageEmpty;

	}

	public ImageIcon getExpandtreeImage() {
		return mm_imageExpandtree;
	}

	public ImageIcon getColapstreeImage() {
		return mm_imageColapstree;
	}


	/**
	 * Returns the same icon as getImageWorking.
	 */
	public ImageIcon getWorkingImage() {
		return mm_imageWorking;
	}

	public ImageIcon getImageFailed() {
		return mm_imageFailed;
	}

	public ImageIcon getImageSucess() {
		return mm_imageSucess;
	}

	public ImageIcon getImageWorking() {
		return mm_imageWorking;
	}

	public ImageIcon getImageEmpty() {
		return mm_imageEmpty;
	}

	public ImageIcon getImageDontContinue() {
		return mm_imageDontContinue;
	}

	public ImageIcon getImageInfo() {
		return mm_imageInfo;
	}

	public ImageIcon getImageFailedDependency() {
		return mm_imageFailedDependency;
	}

	public ImageIcon getImageFolder() {
		return mm_imageFolder;
	}

	public ImageIcon getImageFolderOpen() {
		return mm_imageFolderOpen;
	}

	public ImageIcon getLeafIcon() {
		return mm_leafIcon;
	}

	public ImageIcon getComareIcon() {
		return mm_compare;
	}

	public ImageIcon getAddResultsIcon() {
		return mm_addResults;
	}

	public ImageIcon getAddPlugin() {
		return mm_addPlugin;
	}

	public ImageIcon getClearALLIcon() {
		return mm_clearAll;
	}

	public ImageIcon getTreebranchClosed() {
		return mm_treebranchClosed;
	}

	public ImageIcon getTreebranchOpen() {
		return mm_treebranchOpen;
	}

	public ImageIcon getOkResultIcon() {
		return mm_okResult;
	}

	public ImageIcon getFailedResultIcon() {
		return mm_failedResult;
	}

	/**
	 * getImageByResult(2) returns mm_imageDontContinue, not this icon, so getResultByImage gives
	 * -1 for it.
	 */
	public ImageIcon okButDontContinueResult() {
		return mm_okButDontContinueResult;
	}


}
