/*
 * Shows a modal login dialog. In it the user picks administrator or non-administrator access,
 * enters a user name and password, and gives a j2ee directory. The constructor builds the layout
 * through jbInit and centers the window. It also makes the dialog modal, so a caller that opens it
 * waits until Continue disposes it. Continue, or Enter typed in any component, records the
 * non-administrator choice; unless showJ2EEPath(false) was called, it only closes once the given
 * directory contains cluster/server0. Cancel ends the whole program, and callers read the outcome
 * through the public getters afterwards.
 */
package com.torberel.utilities.analyzer.ui.j2ee;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.ui.GuiHelper;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class LoginFrame extends JDialog {
  JFrame mm_frame = new JFrame();

  JRadioButton radioButtonAdministrator = new JRadioButton();
  JLabel labelUser = new JLabel();
  JRadioButton radioButtonNonAdministrator = new JRadioButton();
  JTextField fieldUser = new JTextField();
  JLabel labelPassword = new JLabel();
  /**
   * Path input held through the IPath interface; its getComponent() result is what goes into the
   * layout, and its text is checked when Continue is pressed.
   */
  IPath pathFiled = new J2EEPathComboBox();
  JPasswordField fieldPassword = new JPasswordField();
  ButtonGroup buttonGroup = new ButtonGroup();
  JButton buttonContinue = new JButton();
  JButton buttonCancel = new JButton();

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextArea jTextArea1 = new JTextArea();

  boolean adminChoose = true;

  JTextField jTextField1 = new JTextField();

  /**
   * When false, Continue closes the dialog without looking at the path; showJ2EEPath sets it
   * together with the path's visibility.
   */
  private boolean mm_checkPath = true; //by default we will check j2ee Path

  /**
   * Set on every Continue press from the radio selection, and read by callers through
   * continueNonAdministrator after the dialog has closed.
   */
  private boolean mm_continueNonAdministrator = false;

  public boolean isAdmin() {
    return adminChoose;
  }

  public String getUserName() {
    return fieldUser.getText().trim();
  }

  public String getJ2EEPath() {
    return pathFiled.getText();
  }

  public String getPassword() {
    // Trimmed here, while buttonContinue_actionPerformed passes the untrimmed password to
    // checkUserNamePassword.
    return new String(fieldPassword.getPassword()).trim();
  }

  /**
   * Hiding the path input also turns off the cluster/server0 check in
   * buttonContinue_actionPerformed, so the dialog can then close whatever the path text is.
   */
  public void showJ2EEPath(boolean b) {
    pathFiled.setVisible(b);
    mm_checkPath = b;

  }

  /**
   * Constructor
   */

  public LoginFrame() {
    // Any failure while building is logged rather than thrown, so the caller still receives a
    // dialog object.
    try {
      jbInit();
      centerWindow(this);
      centerWindow(mm_frame);
      // Modal, so a caller's setVisible(true) blocks until dispose() is reached from Continue.
      setModal(true);
      setFont(new Font("Ariel", Font.PLAIN, 12));
      // The recursive pass then sets a 13-point font on the dialog and on every nested container,
      // replacing the 12-point font set just above.
      setFont(this);
    }
    catch (Exception e) {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
  }

  /**
   * Set font to all components
   * @param container Container
   */

  private void setFont(Container container) {

    container.setFont(new Font("Ariel", Font.PLAIN, 13));
    Object x = null;
    // Every Swing component is a Container, so the recursion reaches each label, field and button,
    // not only panels.
    for (int i = 0; i < container.getComponentCount(); ++i) {
      x = container.getComponent(i);
      if (x instanceof Container) {
        setFont((Container) x);
      }
    }
  }

  /**
   * Add components and init listeners in the dialog
   * @throws Exception If there are any problems
   */
  private void jbInit() throws Exception {
    this.setTitle("Login");
    // Starts disabled because the administrator option is selected first; activeAdminFields
    // enables it when the non-administrator option is picked.
    jTextArea1.setEnabled(false);
    buttonContinue.setText("Continue");
    buttonCancel.setText("Cancel");
    jTextArea1.setBackground(labelUser.getBackground());
    jTextArea1.setEditable(false);
    jTextArea1.setText("Note: Some plug-ins will not be activated");
    jTextField1.setText("jTextField1");
    buttonGroup.add(radioButtonAdministrator);
    buttonGroup.add(radioButtonNonAdministrator);
    radioButtonAdministrator.setSelected(true);
    radioButtonAdministrator.setText("Administrator");
    // The window's close button does nothing, so the dialog only goes away through Continue,
    // Enter, or Cancel.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    radioButtonAdministrator.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        radioButtonAdministrator_actionPerformed(e);
      }
    });
    radioButtonNonAdministrator.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        radioButtonNonAdministrator_actionPerformed(e);
      }
    });
    buttonContinue.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonContinue_actionPerformed(e);
      }
    });
    buttonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel terminates the whole JVM rather than just closing the dialog, so a caller never
        // gets control back after a cancelled login.
        System.exit(0);
      }
    });
    getContentPane().setLayout(gridBagLayout1);
    labelUser.setText("User");
    radioButtonNonAdministrator.setToolTipText("");
    radioButtonNonAdministrator.setText("Non Administrator");
    labelPassword.setText("Password");
    fieldUser.setText("Administrator");
    pathFiled.setLabel("j2ee path (for example: /usr/sap/J2E/JC00/j2ee)");

    // All components share grid column 0 and are stacked by gridy. The path is at row 1, the
    // administrator option at 2, the user label and field at 3 and 4, and the password label and
    // field at 5 and 6. The non-administrator option is at 7, the note at 8 and the buttons at 9.
    getContentPane().add(radioButtonAdministrator, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 10,
        0, 0), 234, 3));
    getContentPane().add(labelUser, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 30, 0, 30), 269, 9));
    getContentPane().add(fieldUser,
                         new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 30, 0, 30),
        220, 1));
    getContentPane().add(labelPassword,
                         new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 30, 0, 30),
        242, 3));
    getContentPane().add(fieldPassword,
                         new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 30, 0, 30),
        295, 2));
    getContentPane().add(radioButtonNonAdministrator,
                         new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 204, -1));
    getContentPane().add(jTextArea1,
                         new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 30,
        0, 0), 0, 0));
    getContentPane().add(pathFiled.getComponent(),
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.SOUTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 28,
                                                0, 32), 220, 1));

    JPanel buttonsPanel = new JPanel(new FlowLayout());
    buttonsPanel.add(buttonContinue, null);
    buttonsPanel.add(buttonCancel, null);
    getContentPane().add(buttonsPanel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(
        3, 11, 7, 13), 118, 3));
    // Called after every add above, so the recursion also covers the button panel and its buttons.
    addKeyListeners(this);
  }

  /**
   * Attaches a separate listener to each container depth-first, children before the container
   * itself, so a key typed in whichever component has focus reaches keyEvent_actionPerformed.
   */
  private void addKeyListeners(Container comp) {
    for (int i = 0; i < comp.getComponentCount(); i++) {
      if (comp.getComponent(i) instanceof Container) {
        addKeyListeners( (Container) comp.getComponent(i));
      }
    }
    comp.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        keyEvent_actionPerformed(e);
      }
    });
  }

  //the call of the Enter click
  final void keyEvent_actionPerformed(KeyEvent e) {
    // A typed Enter arrives as a newline character, so this runs the same logic as clicking
    // Continue.
    if (new Character(e.getKeyChar()).toString().indexOf("\n") != -1) {
      buttonContinue_actionPerformed(new ActionEvent(buttonContinue, 1, ""));
    }

    if (e.isShiftDown() == false && e.isControlDown()) {

    }
  }

  private void centerWindow(Window window) {
    // Fixed size of 340 by 290; on a 1280 by 1024 screen the window is placed at (470, 367).
    // getSize returns a copy, so the clamping below only changes the computed position, not the
    // window size.
    window.setSize(340, 290);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = window.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    window.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);

  }

  void radioButtonNonAdministrator_actionPerformed(ActionEvent e) {
    activeAdminFields(false);
  }

  void radioButtonAdministrator_actionPerformed(ActionEvent e) {
    activeAdminFields(true);
  }

  // no real verification is done; always reports success
  private int checkUserNamePassword(String userName, String password) {
    int retValue = 0;
    System.getProperty("j2ee.p4port");
    return retValue;
  }

  void buttonContinue_actionPerformed(ActionEvent e) {

    String usr = "";
    String pass = "";
    int val = 0;
    // The non-administrator path skips reading the user and password fields entirely.
    if (radioButtonNonAdministrator.isSelected()) {
      val = 0;
      mm_continueNonAdministrator = true;
    }
    else {
      usr = fieldUser.getText().trim();
      pass = new String(fieldPassword.getPassword());
      // The returned value is not consulted below; whether the dialog closes depends only on the
      // path check.
      val = checkUserNamePassword(usr, pass);
      mm_continueNonAdministrator = false;
    }

    if (mm_checkPath == false) {
      dispose();
    }
    else {
      // A j2ee path is accepted only if it contains cluster/server0; for example,
      // /usr/sap/J2E/JC00/j2ee passes only when /usr/sap/J2E/JC00/j2ee/cluster/server0 exists.
      if (new File(this.getJ2EEPath() + "/cluster/server0").exists()) {
        dispose();
      }
      else {
        // On a rejected path the dialog stays open, so the user can correct it and press Continue
        // again.
        showMessage(this.getJ2EEPath() + " is incorrect path");
      }

    }
  }

  /**
   * Whether the user chose to continue without administrator rights
   * @return boolean
   */
  public boolean continueNonAdministrator() {
    return mm_continueNonAdministrator;
  }

  private void showMessage(String message) {
    // The message is parented to a new frame with the dialog's size and position, so it appears
    // over the login dialog.
    GuiHelper helper = new GuiHelper();
    JFrame frame = new JFrame();
    frame.setSize(this.getSize());
    frame.setLocation(this.getLocation());
    helper.showDialog(message, frame);
  }

  //enable or disable the user and password fields
  private void activeAdminFields(boolean b) {
    // Called with true for administrator and false for non-administrator; the note about inactive
    // plug-ins is enabled exactly when the credential fields are disabled.
    fieldUser.setEnabled(b);
    fieldPassword.setEnabled(b);
    labelUser.setEnabled(b);
    labelPassword.setEnabled(b);
    jTextArea1.setEnabled(!b);
  }

  public static void main(String[] args) {
    new LoginFrame();

  }

}
