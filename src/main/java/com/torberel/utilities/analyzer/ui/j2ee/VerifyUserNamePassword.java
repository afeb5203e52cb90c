/*
 * Checks the j2ee credentials held in the j2ee.p4port, j2ee.userName and j2ee.password system
 * properties by opening a JNDI InitialContext against localhost on that port. isValid returns
 * false when the context cannot be created. In that case it logs the stack trace and, if asked,
 * shows the error message over a centered frame.
 */
package com.torberel.utilities.analyzer.ui.j2ee;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.ui.GuiHelper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JFrame;

public class VerifyUserNamePassword {
  public boolean isValid(boolean showMessage) {
    boolean returnResult = true;
    AnalyzerLogger.out("***********************************************************");
    AnalyzerLogger.out("j2ee.p4port:" + System.getProperty("j2ee.p4port"));
    AnalyzerLogger.out("j2ee.userName:" + System.getProperty("j2ee.userName"));

    Properties p = new Properties();
    p.put(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.services.jndi.InitialContextFactoryImpl");
    // With j2ee.p4port set to 50004, the provider URL becomes localhost:50004.
    p.put(Context.PROVIDER_URL, "localhost:" + System.getProperty("j2ee.p4port"));
    // Both j2ee.userName and j2ee.password must be set, because Properties rejects null values
    // with a NullPointerException that isValid does not catch.
    p.put(Context.SECURITY_PRINCIPAL, System.getProperty("j2ee.userName"));
    p.put(Context.SECURITY_CREDENTIALS, System.getProperty("j2ee.password"));
    try {
      // Only whether construction succeeds matters; the context is not used afterwards.
      InitialContext ic = new InitialContext(p);
    }
    catch (NamingException e) {
      AnalyzerLogger.err(Util.getStackTrace(e));
      returnResult = false;
      if (showMessage) {
        GuiHelper gui = new GuiHelper();
        gui.showDialog(e.getMessage(), getFrame());

      }
    }
    AnalyzerLogger.out("returnResult:" + returnResult);
    return returnResult;
  }

  private JFrame getFrame() {
    JFrame frame = new JFrame();
    // On a 1920 by 1080 screen, the 1000 by 700 frame lands at (460, 190).
    frame.setSize(1000, 700);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame.setLocation( (screenSize.width - frameSize.width) / 2,
                      (screenSize.height - frameSize.height) / 2);
    return frame;
  }
}
