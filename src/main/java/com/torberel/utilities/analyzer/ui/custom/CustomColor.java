/*
 * Holds the application's shared colour palette as mutable static Color fields and, through
 * setUIManager, writes it into Swing's global UIManager defaults, along with tree icons taken from
 * the IconsInstance singleton. setUIManager should run before components are built, since Swing
 * components read these defaults when their UI is installed.
 */
package com.torberel.utilities.analyzer.ui.custom;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CustomColor extends Color {

	/**
	 * Public and non-final: reassigning one of these after setUIManager does not change UIManager,
	 * which keeps the Color object read at call time.
	 */
	static public Color backGroundBlue = new Color(239, 246, 251);

	static public Color talbeLightRow = new Color(255, 255, 255);
	static public Color talbeDarkRow = new Color(233, 238, 244);

	static public Color menueColor = Color.WHITE;
	static public Color subMenueColor = Color.WHITE;
	static public Color treeBackround = new Color(239, 246, 251);
	static public Color toolbarbackRound = new Color(203, 213, 225);
	static public Color menuSelectionBackground = new Color(254, 153, 0);
	static public Color tabSelectedBackground = new Color(34, 90, 141);

	public CustomColor(int r, int g, int b) {
		super(r, g, b);
	}


	/**
	 * Order matters: the loop first paints every matching key blue, then the explicit puts below
	 * override chosen keys, such as the Panel and Table backgrounds, with white. Any exception is
	 * logged and skips every put after the failing one, leaving earlier ones in place.
	 */
	public static void setUIManager() {
		Border border = null;
		try {
			// every "background" key of the current look and feel gets the blue background
			Iterator e = UIManager.getLookAndFeel().getDefaults().keySet().iterator();
			Color backGroundBlue = CustomColor.backGroundBlue;
			while (e.hasNext()) {
				String key = e.next().toString();
				// indexOf is case-sensitive, so keys such as Tree.textBackground or
				// Tree.selectionBackground are not matched here and are set explicitly below.
				if (key.indexOf("background") != -1) {
					UIManager.put(key, backGroundBlue);
				}
			}
			UIManager.put("RadioButton.background", Color.white);
			UIManager.put("ScrollBar.thumb", talbeDarkRow);

			UIManager.put("Panel.background", Color.WHITE);
			UIManager.put("Table.background", Color.WHITE);
			UIManager.put("Label.foreground", Color.BLACK);
			UIManager.put("Label.background", Color.WHITE);

			UIManager.put("Tree.textBackground", backGroundBlue);

			UIManager.put("ScrollPane.border", BorderFactory.createCompoundBorder());
			UIManager.put("ScrollPane.foreground", backGroundBlue);
			// The first IconsInstance call builds the Icons object, which loads every icon image
			// from the classpath.
			UIManager.put("Tree.openIcon", IconsInstance.getIconsInstance().getImageFolder());
			UIManager.put("Tree.closedIcon", IconsInstance.getIconsInstance().getImageFolder());
			UIManager.put("Tree.leafIcon", IconsInstance.getIconsInstance().getLeafIcon());
			UIManager.put("MenuItem.selectionBackground", menuSelectionBackground);
			UIManager.put("MenuItem.selectionForeground", Color.WHITE);

			UIManager.put("TextArea.background", Color.WHITE);


			UIManager.put("Tree.selectionBackground", menuSelectionBackground);
			UIManager.put("Tree.collapsedIcon", IconsInstance.getIconsInstance().getTreebranchClosed());
			UIManager.put("Tree.expandedIcon", IconsInstance.getIconsInstance().getTreebranchOpen());
			UIManager.put("Tree.selectionForeground", Color.WHITE);

			UIManager.put("CheckBoxMenuItem.selectionBackground", menuSelectionBackground);
			UIManager.put("TabbedPane.selected", tabSelectedBackground);
			UIManager.put("CheckBoxMenuItem.selectionForeground", Color.WHITE);

		} catch (Exception ex) {
			AnalyzerLogger.err(Util.getStackTrace(ex));
		}
	}
}
