/*
 * Defines a labelled path-entry component that callers can show, hide, relabel and embed.
 */
package com.sap.jpe.engine.impl.swingui.j2ee;

import java.awt.Component;

public interface IPath {
   
   public void showLabel(boolean b);
   public String getText();
   public void   setLabel(String text);
   public void   setVisible(boolean b);
   public Component getComponent();
  
}
