/*
 * Modal login dialog that asks whether to continue as administrator, with a user name and
 * password, or as non-administrator, and can also ask for a J2EE installation directory. The radio
 * buttons switch which fields are enabled. Continue, or Enter typed in the focused component, runs
 * one handler that records the chosen mode and closes the dialog when path checking is off or the
 * path contains cluster/server0. Callers read the results through the getters after the modal
 * dialog returns, while Cancel ends the whole JVM.
 */
package com.sap.jpe.engine.impl.swingui.j2ee;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.GuiHelper;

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
import java.awt.event.ActionListener;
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
   * The dialog uses the path input only through IPath calls (setLabel, getText, setVisible,
   * getComponent), so another IPath implementation can be swapped in here.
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
    // Leading and trailing spaces are removed, so a typed " abc " is returned as "abc".
    return new String(fieldPassword.getPassword()).trim();
  }

  /**
   * Besides hiding or showing the path input, this decides whether Continue validates the path.
   * Call it before showing the dialog, because a modal dialog blocks the caller until it is
   * disposed.
   */
  public void showJ2EEPath(boolean checkPath) {
    pathFiled.setVisible(checkPath);
    mm_checkPath = checkPath;
  }

  /**
   * A failure during setup is only logged, which leaves a partly built dialog rather than throwing
   * to the caller.
   */
  public LoginFrame() {
    try {
      jbInit();
      centerWindow(this);
      centerWindow(mm_frame);
      setModal(true);
      setFont(new Font("Ariel", Font.PLAIN, 12));
      // The recursive walk gives every component a 13-point font, replacing the 12-point font set
      // on the previous line.
      setFont(this);
    }
    catch(Exception e) {
         AnalyzerLogger.err(Util.getStackTrace(e));
    }
  }

  /**
   * Every Swing component is a Container, so the recursion reaches labels, fields and buttons as
   * well as panels.
   */
  private void setFont(Container container) {
    container.setFont(new Font("Ariel", Font.PLAIN, 13));
    for (int i = 0;i < container.getComponentCount();i++) {
      Object obj = container.getComponent(i);
      if (obj instanceof Container) {
        setFont((Container) container.getComponent(i));
      }
    }
  }

  /**
   * All widgets sit in one column (gridx 0): path input at row 1, administrator radio at 2, user
   * label and field at 3 and 4, password label and field at 5 and 6, non-administrator radio at 7,
   * note at 8 and buttons at 9. Row 0 stays empty.
   */
  private void jbInit() throws Exception {
      this.setTitle("Login");
    jTextArea1.setEnabled(false);
    buttonContinue.setText("Continue");
    buttonCancel.setText("Cancel");
    jTextArea1.setBackground(labelUser.getBackground());
    jTextArea1.setEditable(false);
    jTextArea1.setText("Note: Some plug-ins will not be activated");
    jTextField1.setText("jTextField1");
    buttonGroup.add(radioButtonAdministrator);
    buttonGroup.add(radioButtonNonAdministrator);
    // The administrator option starts selected, which matches the credential fields being enabled
    // and the note disabled by default.
    radioButtonAdministrator.setSelected(true);
    radioButtonAdministrator.setText("Administrator");
    // The window close box does nothing, so the dialog ends only through Continue, Enter or
    // Cancel.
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
    buttonContinue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonContinue_actionPerformed(e);
      }
    });
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel terminates the whole application, not just this dialog.
        System.exit(0);
      }
    });
    this.getContentPane().setLayout(gridBagLayout1);
    labelUser.setText("User");
    radioButtonNonAdministrator.setToolTipText("");
    radioButtonNonAdministrator.setText("Non Administrator");
    labelPassword.setText("Password");
    fieldUser.setText("Administrator");
    pathFiled.setLabel("j2ee path (for example: /usr/sap/J2E/JC00/j2ee)");
    this.getContentPane().add(radioButtonAdministrator, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 234, 3));
    this.getContentPane().add(labelUser, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 30), 269, 9));

    this.getContentPane().add(fieldUser, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 30), 220, 1));
    this.getContentPane().add(labelPassword, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 30), 242, 3));
    this.getContentPane().add(fieldPassword, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 30), 295, 2));
    this.getContentPane().add(radioButtonNonAdministrator, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 204, -1));
    this.getContentPane().add(jTextArea1, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
    this.getContentPane().add(pathFiled.getComponent(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 0, 32), 220, 1));

    JPanel buttonsPanel = new JPanel(new FlowLayout());
    buttonsPanel.add(buttonContinue, null);
    buttonsPanel.add(buttonCancel, null);
    this.getContentPane().add(buttonsPanel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 11, 7, 13), 118, 3));
    // Key listeners are attached after every component has been added, so the recursive walk
    // reaches all of them.
    addKeyListeners(this);

  }

  /**
   * Children are handled before the container itself, and each component gets its own listener.
   * Enter then reaches the handler no matter which component has focus.
   */
  private void addKeyListeners(Container comp) {
    for (int i = 0;i < comp.getComponentCount();i++) {
      if (comp.getComponent(i) instanceof Container) {
        addKeyListeners((Container) comp.getComponent(i));
      }
    }
    comp.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        keyEvent_actionPerformed(e);
      }
    });
  }

  final void keyEvent_actionPerformed(KeyEvent e) {
    // Enter acts like the Continue button
    if (new Character(e.getKeyChar()).toString().indexOf("\n") != -1) {
      buttonContinue_actionPerformed(new ActionEvent(buttonContinue, 1, ""));
    }
    if(!e.isShiftDown() && e.isControlDown()) {

    }
  }

  /**
   * The size is fixed at 340x290 and the window is then centered. On a 1920x1080 screen it is
   * placed at (790, 395). The clamped values affect only the location, so a screen smaller than
   * the window puts the window at the edge.
   */
  private void centerWindow(Window window) {
    window.setSize(340, 290);
    Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension s = window.getSize();
    if (s.height > paneSize.height)
      s.height = paneSize.height;
    if (s.width > paneSize.width)
      s.width = paneSize.width;
    window.setLocation((paneSize.width - s.width) / 2, (paneSize.height - s.height) / 2);
  }

  void radioButtonNonAdministrator_actionPerformed(ActionEvent e) {
    activeAdminFields(false);
  }

  void radioButtonAdministrator_actionPerformed(ActionEvent e) {
    activeAdminFields(true);
  }

  // The credentials are not verified here; always reports success.
  private int checkUserNamePassword(String userName, String password) {
    int returnResult = 0;
    String p4port = System.getProperty("j2ee.p4port");
    return returnResult;
  }

  /**
   * The mode flag is set before the path is checked, so it keeps the latest choice even when a bad
   * path keeps the dialog open.
   */
  void buttonContinue_actionPerformed(ActionEvent e) {
    String usr = "";
    String pass = "";
    int val = 0;

    if (radioButtonNonAdministrator.isSelected()) {
      val = 0;
      mm_continueNonAdministrator = true;
    }
    else {
      usr = fieldUser.getText().trim();
      pass = new String(fieldPassword.getPassword());
      val = checkUserNamePassword(usr, pass);
      mm_continueNonAdministrator = false;
    }
    if(!mm_checkPath) {
      dispose();
    }
    else {
      String path=getJ2EEPath();
      // A path counts as valid when the subdirectory cluster/server0 exists under it. For example,
      // /usr/sap/J2E/JC00/j2ee needs /usr/sap/J2E/JC00/j2ee/cluster/server0.
      if(new File(path+"/cluster/server0").exists()) {
        dispose();
      }
      else {
        // The dialog stays open, so the user can correct the path and press Continue again.
        showMessage(getJ2EEPath() + " is incorrect path");
      }
    }
  }
  /**
   * Starts true, so a valid path is required unless showJ2EEPath(false) is called first.
   */
  private boolean mm_checkPath=true;

  public boolean continueNonAdministrator() {
    return mm_continueNonAdministrator;
  }

  /**
   * A new frame with this dialog's size and position is passed to GuiHelper.showDialog as the
   * window for the message.
   */
  private void showMessage(String message) {
    GuiHelper helper = new GuiHelper();
    JFrame frame = new JFrame();
    frame.setSize(getSize());
    frame.setLocation(getLocation());
    helper.showDialog(message, frame);
  }

  /**
   * The credential widgets and the note are always in opposite enabled states.
   */
  private void activeAdminFields(boolean enabled) {
    fieldUser.setEnabled(enabled);
    fieldPassword.setEnabled(enabled);
    labelUser.setEnabled(enabled);
    labelPassword.setEnabled(enabled);
    jTextArea1.setEnabled(!enabled);
  }

  public static void main(String[] args) {
    new LoginFrame();
  }
  /**
   * Set on every press of Continue and false until then, and read through
   * continueNonAdministrator.
   */
  private boolean mm_continueNonAdministrator = false;
}
