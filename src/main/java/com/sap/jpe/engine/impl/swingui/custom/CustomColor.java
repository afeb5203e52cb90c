/*
 * Holds shared static colors and installs them into Swing's UIManager defaults. setUIManager first
 * copies backGroundBlue onto every look-and-feel key whose name contains "background". It then
 * overrides chosen keys with specific colors, a border and tree icons from the IconsInstance
 * singleton. Swing components read UIManager defaults when their UI is installed, so the method
 * only affects components created after it runs.
 */
package com.sap.jpe.engine.impl.swingui.custom;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This class holds the common colors used by the renderer. In addition it holds the colors used by the UIManager.
 */
public class CustomColor extends Color {

    /**
     * These colors are public, static and mutable, and the other custom components read them when
     * they build or paint. Reassigning one changes every later use.
     */
    public static Color backGroundBlue = new Color(0xefF6fb);
    public static Color talbeLightRow = new Color(0xffFFFF);
    public static Color talbeDarkRow = new Color(0xe9eef4);
    public static Color menueColor = Color.white;
    public static Color subMenueColor = Color.white;
    public static Color treeBackround = new Color(0xefF6fb);
    public static Color toolbarbackRound = new Color(0xcbd5e1);
    public static Color menuSelectionBackground = new Color(0xfe9900);
    public static Color tabSelectedBackground = new Color(0x225a8d);



    public CustomColor(int r,int g,int b)
    {
        super(r,g,b);
    }

    public static void setUIManager()
    {
        try  {
            Border border = null;

            // The match below is case-sensitive, so keys such as "MenuItem.selectionBackground" or
            // "Tree.textBackground" are not caught by it and are set explicitly afterwards.
            Iterator it = UIManager.getLookAndFeel().getDefaults().keySet().iterator();

            Color myBgColor = backGroundBlue;

            // every look and feel key containing "background" gets the custom background color
            while (it.hasNext()) {
                String k = it.next().toString();
                int val = k.indexOf("background");
                if (val != -1) {
                    UIManager.put(k, myBgColor);
                }
            }
            // These puts run after the loop, so they win over the blanket background color; for
            // example, "Panel.background" ends up white rather than backGroundBlue.
            UIManager.put("RadioButton.background", Color.white);
            UIManager.put("ScrollBar.thumb", talbeDarkRow);
            UIManager.put("Panel.background", Color.white);
            UIManager.put("Table.background", Color.white);
            UIManager.put("Label.foreground", Color.black);
            UIManager.put("Label.background", Color.white);
            UIManager.put("Tree.textBackground", myBgColor);
            UIManager.put("ScrollPane.border",BorderFactory.createCompoundBorder());
            UIManager.put("ScrollPane.foreground", myBgColor);
            // Folder and leaf icons come from the lazily created Icons singleton, and the first
            // call here loads every icon from the class path.
            UIManager.put("Tree.openIcon",IconsInstance.getIconsInstance().getImageFolder());
            UIManager.put("Tree.closedIcon", IconsInstance.getIconsInstance().getImageFolder() );
            UIManager.put("Tree.leafIcon", IconsInstance.getIconsInstance().getLeafIcon());
            UIManager.put("MenuItem.selectionBackground", menuSelectionBackground);

            UIManager.put("MenuItem.selectionForeground", Color.white);
            UIManager.put("TextArea.background",Color.white);

            UIManager.put("Tree.selectionBackground", menuSelectionBackground);
            UIManager.put("Tree.collapsedIcon", IconsInstance.getIconsInstance().getTreebranchClosed());
            UIManager.put("Tree.expandedIcon", IconsInstance.getIconsInstance().getTreebranchOpen());



            UIManager.put("Tree.selectionForeground", Color.white);
            UIManager.put("CheckBoxMenuItem.selectionBackground", menuSelectionBackground);

            UIManager.put("TabbedPane.selected", tabSelectedBackground);

            UIManager.put("CheckBoxMenuItem.selectionForeground", Color.white);
        } catch (Exception e) {
            // Any exception is only logged: defaults put before it stay in place and the remaining
            // puts are skipped.
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }
}
