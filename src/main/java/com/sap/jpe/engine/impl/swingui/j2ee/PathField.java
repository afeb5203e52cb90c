/*
 * Panel implementing IPath, with a label above a text field and a "..." button to the right of the
 * field. The button opens a directory-only chooser at the typed path and, on approval, writes the
 * chosen absolute path into the field. getText returns the field exactly as typed, without
 * trimming, and getComponent hands out the panel itself for embedding in another layout.
 */
package com.sap.jpe.engine.impl.swingui.j2ee;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PathField extends JPanel implements IPath {
  private JTextField mm_filed = new JTextField();
  private JButton mm_browseButton = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();

  public PathField() {
    try {
      jbInit();
    }
    catch (Exception e) {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
  }

  public void setLabel(String label) {
    jLabel1.setText(label);
  }
  public String getText() {
    return mm_filed.getText();
  }

  public void showLabel(boolean value) {
    jLabel1.setVisible(value);
  }

  /**
   * The field takes all the horizontal stretch (weightx 1), while negative internal padding
   * shrinks the button below its preferred size.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    mm_browseButton.setText("...");
    jLabel1.setText("jLabel1");
    this.add(mm_filed, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    this.add(mm_browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), -15, -6));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    mm_browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseButton_actionPerformed(e);
      }
    });
  }

  private void browseButton_actionPerformed(ActionEvent e) {
    // Starting the chooser at the field's text lets browsing begin from what the user already
    // entered.
    JFileChooser j2eeChooser = new JFileChooser(mm_filed.getText());
    j2eeChooser.setDialogTitle("J2EE path");
    j2eeChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int res = j2eeChooser.showOpenDialog(this);
    if (res == JFileChooser.APPROVE_OPTION) {
      // Cancelling or closing the chooser leaves the field unchanged.
      mm_filed.setText(j2eeChooser.getSelectedFile().getAbsolutePath());
    }

  }

  public Component getComponent() {
    return this;
  }

  public static void main(String[] args) {
    PathField pathField = new PathField();
    JFrame frame = new JFrame();
    frame.getContentPane().add(pathField);
    frame.show();

  }
}
