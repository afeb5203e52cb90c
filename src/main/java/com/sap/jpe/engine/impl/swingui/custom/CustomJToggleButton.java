/*
 * A JToggleButton whose constructors each mirror a superclass constructor and then call the shared
 * init hook.
 */
package com.sap.jpe.engine.impl.swingui.custom;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class CustomJToggleButton extends JToggleButton
{

    public CustomJToggleButton()
    {
        super();
        init();
    }

    public CustomJToggleButton(String text, Icon icon, boolean selected)
    {
        super(text, icon,selected);
        init();
    }

    public CustomJToggleButton(String text, Icon icon)
    {
        super(text, icon);
        init();
    }

    public CustomJToggleButton(String text, boolean selected)
    {
        super(text, selected);
        init();

    }

    public CustomJToggleButton(String text)
    {
        super(text);
        init();

    }

    public CustomJToggleButton(Action a)
    {
        super(a);
        init();

    }

    public CustomJToggleButton(Icon icon, boolean selected)
    {
        super(icon, selected);
        init();

    }

    /**
     * Runs after every constructor's super call. It is empty, so these buttons behave like plain
     * JToggleButton instances, and setup placed here applies to all seven constructors.
     */
    private void init()
    {
    }
}
