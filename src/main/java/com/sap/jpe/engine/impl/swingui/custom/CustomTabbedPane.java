package com.sap.jpe.engine.impl.swingui.custom;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the analyzer. It adds no child components of its own, so getComponent(i) is
 * the i-th tab's component.
 */
public class CustomTabbedPane extends JTabbedPane
{
    public CustomTabbedPane()
    {
        super();
        init();
    }

    private void init()
    {
        // Set once at construction; a later setBackground call replaces it.
        setBackground(CustomColor.backGroundBlue);
    }
}
