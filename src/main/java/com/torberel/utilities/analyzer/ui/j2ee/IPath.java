/*
 * Declares a labelled path input that exposes its text and its AWT component.
 */
package com.torberel.utilities.analyzer.ui.j2ee;

import java.awt.Component;

public interface IPath {
    void showLabel(boolean b);
    String getText();
    void setLabel(String s);
    void setVisible(boolean b);
    Component getComponent();
}
