/*
 * Checks J2EE credentials by opening a JNDI InitialContext against localhost on the port in system
 * property j2ee.p4port. The user and password come from j2ee.userName and j2ee.password. Creating
 * the context successfully counts as valid, while a NamingException is logged and can be shown in
 * a dialog.
 */
package com.sap.jpe.engine.impl.swingui.j2ee;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.GuiHelper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JFrame;

public class VerifyUserNamePassword {
  public VerifyUserNamePassword() {
  }
  /**
   * Only a NamingException from the InitialContext constructor turns the result false, and other
   * exceptions propagate. The port and user are logged, but the password is not.
   */
  public boolean isValid(boolean showMessage) {
    boolean returnResult = true;
    AnalyzerLogger.out("***********************************************************");
    AnalyzerLogger.out("j2ee.p4port:" + System.getProperty("j2ee.p4port"));
    AnalyzerLogger.out("j2ee.userName:" + System.getProperty("j2ee.userName"));
    Properties props = new Properties();
    props.put("java.naming.factory.initial",
              "com.sap.engine.services.jndi.InitialContextFactoryImpl");
    props.put("java.naming.provider.url",
              "localhost:" + System.getProperty("j2ee.p4port"));
    // If j2ee.userName or j2ee.password is unset, put receives null and Properties throws
    // NullPointerException before any login is attempted.
    props.put("java.naming.security.principal", System.getProperty("j2ee.userName"));
    props.put("java.naming.security.credentials", System.getProperty("j2ee.password"));

    // A successful JNDI login means the credentials are valid
    try {
      InitialContext ctx = new InitialContext(props);
    }
    catch (NamingException ex1) {
      AnalyzerLogger.err(Util.getStackTrace(ex1));
      returnResult = false;
      if(showMessage==true) {
        GuiHelper gui = new GuiHelper();
        gui.showDialog(ex1.getMessage(),getFrame());
      }
    }
    AnalyzerLogger.out("returnResult:" + returnResult);
    return returnResult;
  }

  /**
   * Builds a 1000x700 frame centered on the screen, used as the window for the error dialog.
   */
  private JFrame getFrame() {
    JFrame frame = new JFrame();
    frame.setSize(1000, 700);
    Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension s = frame.getSize();
    if (s.height > paneSize.height)
      s.height = paneSize.height;
    if (s.width > paneSize.width)
      s.width = paneSize.width;
    frame.setLocation((paneSize.width - s.width) / 2, (paneSize.height - s.height) / 2);
    return frame;
  }
}
