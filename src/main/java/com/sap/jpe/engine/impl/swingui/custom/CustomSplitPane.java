/*
 * A JSplitPane that installs PlanonSplitPaneUI, whose createDefaultDivider returns a
 * CustomSplitPaneDivider painted as a raised block of CustomColor.backGroundBlue. Both
 * constructors set the UI first and then call init for the background and divider size.
 */
package com.sap.jpe.engine.impl.swingui.custom;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane with a custom divider and the custom background color.
 */
public class CustomSplitPane extends JSplitPane
{

    public CustomSplitPane(int newOrientation)
    {
        super(newOrientation);
        setUI(new PlanonSplitPaneUI(this));
        setBackground(CustomColor.backGroundBlue);

        // init runs right after this and sets the size to 4, so both constructors end with a
        // 4-pixel divider.
        setDividerSize(2);
        init();

    }

    public CustomSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent)
    {
        super(newOrientation, newLeftComponent, newRightComponent);
        setUI(new PlanonSplitPaneUI(this));
        init();

    }

    public void init()
    {
        setBackground(CustomColor.backGroundBlue);
        setDividerSize(4);
    }
    public void paint(Graphics g) {
        super.paint(g);
    }



    public static class PlanonSplitPaneUI extends BasicSplitPaneUI {
        private final CustomSplitPane splitPane;

        public PlanonSplitPaneUI(CustomSplitPane splitPane) {
            this.splitPane = splitPane;
        }

        /**
         * BasicSplitPaneUI calls this when installing the UI, so the custom divider is in place
         * from the setUI call in the constructor.
         */
        public BasicSplitPaneDivider createDefaultDivider() {
            BasicSplitPaneDivider d;
            // divider painted in the custom background color
            d = new CustomSplitPaneDivider(splitPane,this);
            return d;
        }
    }

    static public class CustomSplitPaneDivider extends BasicSplitPaneDivider {
        private final CustomSplitPane splitPane;

        public CustomSplitPaneDivider(CustomSplitPane splitPane, BasicSplitPaneUI basicSplitPaneUI) {
            super(basicSplitPaneUI);
            this.splitPane = splitPane;
        }

        /**
         * Fills the divider's whole bounds and does not call super.paint, so nothing else the base
         * divider would draw appears.
         */
        public void paint(Graphics g) {
            g.setColor(CustomColor.backGroundBlue);
            g.fill3DRect(0, 0, getWidth(), getHeight(), true);
        }
    }


}
