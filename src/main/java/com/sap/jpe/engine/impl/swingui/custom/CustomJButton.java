package com.sap.jpe.engine.impl.swingui.custom;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button of the analyzer's toolbars, shown by its icon.
 */
public class CustomJButton extends JButton
{
    public CustomJButton(Icon icon)
    {
        super(icon);
        init();
    }

    private void init()
    {
        // No focus rectangle is drawn over the icon.
        setFocusPainted(false);
    }
}
