/*
 * Provides a path input as a panel with a label on top and, beneath it, a text field beside a
 * browse button. Pressing the button opens a directory chooser that starts from the current text.
 * The chosen absolute path is written back into the field, which getText then reports.
 * Implementing IPath lets a dialog set the label and add the panel through getComponent.
 */
package com.torberel.utilities.analyzer.ui.j2ee;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Contains components - lable, edit field, button. By pressing the button user can browse the file system.
 */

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

  /**
   * Get the text from the edit field
   * @return String
   * @see IPath
   */

  public String getText() {
    return mm_filed.getText();
  }

  /**
   * Show or hide the label
   * @param b boolean
   * @see IPath
   */

  public void showLabel(boolean b) {
    jLabel1.setVisible(b);
  }

  /**
   * Setup the component
   * @throws Exception
   */

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    mm_browseButton.setText("...");
    jLabel1.setText("jLabel1");
    // A weightx of 1.0 with horizontal fill lets the text field take all extra width, while the
    // button keeps its own width.
    this.add(mm_filed, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(5, 0,
        5, 0), 0, 0));
    // Negative internal padding shrinks the browse button by 15 pixels in width and 6 in height
    // below its natural size.
    this.add(mm_browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), -15, -6));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));

    //init listener's
    mm_browseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseButton_actionPerformed(e);
      }
    });
  }

  /**
   * Show FileChooser dialog
   * @param e ActionEvent
   */

  private void browseButton_actionPerformed(ActionEvent e) {
    // The chooser opens at the directory currently typed in the field, so a second browse resumes
    // from the last choice.
    javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(mm_filed.getText());
    chooser.setDialogTitle("J2EE path");
    // Only directories can be selected, because the field holds a directory path rather than a
    // file.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // Cancelling or closing the chooser leaves the field text unchanged.
      mm_filed.setText(chooser.getSelectedFile().getAbsolutePath());
    }
  }

  /**
   * Returns the panel itself, so IPath callers can place it in a layout.
   */
  public Component getComponent() {
    return this;
  }

  /**
   * Displays the panel alone in a frame, for checking the layout by hand.
   */
  public static void main(String[] args) {
    PathField pathField1 = new PathField();
    JFrame f = new JFrame();
    f.getContentPane().add(pathField1);
    f.show();
  }

}
