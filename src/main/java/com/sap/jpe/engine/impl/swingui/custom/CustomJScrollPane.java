/*
 * Builds a JScrollPane whose two scroll bars, and the arrow buttons inside them, are painted in
 * CustomColor.backGroundBlue. The constructor replaces the default bars with CustomScrollBar
 * instances. Each bar installs its own BasicCustomScrollBar UI, which recolors the buttons as it
 * creates them.
 */
package com.sap.jpe.engine.impl.swingui.custom;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A scroll pane whose scroll bars and arrow buttons use the custom background color.
 */
public class CustomJScrollPane extends JScrollPane {

    /**
     * Keeps the component passed to the constructor; getView returns it even if the viewport's
     * view is later replaced.
     */
    private Component mm_view = null;

    public  CustomJScrollPane(Component view)
    {
        super(view);
        mm_view = view;

        CustomScrollBar vertSB ;
        vertSB = new CustomScrollBar(this, JScrollBar.VERTICAL);

        CustomScrollBar horzSB =new CustomScrollBar(this, JScrollBar.HORIZONTAL);
        horzSB.setBackground(CustomColor.backGroundBlue);
        vertSB.setBackground(CustomColor.backGroundBlue);


        setVerticalScrollBar(vertSB);
        setHorizontalScrollBar(horzSB);
    }

    public Component getView()
    {
        return mm_view;
    }

    static class CustomScrollBar extends JScrollPane.ScrollBar {
        private final CustomJScrollPane scrollPane;

        public CustomScrollBar(CustomJScrollPane scrollPane, int orientation) {
            // JScrollPane.ScrollBar is an inner class, so it must be created against the owning
            // scroll pane instance.
            scrollPane.super(orientation);
            this.scrollPane = scrollPane;

            BasicCustomScrollBar ui =new BasicCustomScrollBar(scrollPane);
            setUI(ui);
        }
    }

    static class BasicCustomScrollBar extends BasicScrollBarUI {
        private final CustomJScrollPane scrollPane;

        public BasicCustomScrollBar(CustomJScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        /**
         * BasicScrollBarUI calls this while installing the UI, and the returned button becomes the
         * bar's arrow button.
         */
        public JButton createIncreaseButton(int orientation)
        {
            JButton b=super.createIncreaseButton(orientation);
            b.setBackground(CustomColor.backGroundBlue);
            return b;
        }
        public JButton createDecreaseButton(int orientation)
        {
            JButton b=super.createDecreaseButton(orientation);
            b.setBackground(CustomColor.backGroundBlue);
            return b;
        }
    }

}
