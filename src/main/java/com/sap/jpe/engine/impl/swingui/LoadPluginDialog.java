package com.sap.jpe.engine.impl.swingui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for the path or URL of a plug-in jar. The constructor returns when the
 * dialog is closed.
 */
public class LoadPluginDialog extends JDialog {

    private JTextField mm_pathField = new JTextField(40);
    /**
     * Stays "" unless OK or Enter is used, so both Cancel and the window's close button leave it
     * empty.
     */
    private String mm_jarPath = "";

    public LoadPluginDialog(Frame owner) {
        // true makes the dialog modal. The setVisible call at the end therefore blocks until
        // dispose.
        super(owner, Messages.getMessage("main.menu.loadPlugin"), true);
        JButton browse = new JButton(Messages.getMessage("button.brows"));
        JButton ok = new JButton(Messages.getMessage("button.ok"));
        JButton cancel = new JButton(Messages.getMessage("button.cancel"));

        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The current text seeds the chooser's start folder. A cancelled choice leaves the
                // field unchanged.
                String path = new GuiHelper().browseForOpenFile(mm_pathField.getText(), null);
                if (path != null) {
                    mm_pathField.setText(path);
                }
            }
        });
        ActionListener okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mm_jarPath = mm_pathField.getText();
                dispose();
            }
        };
        ok.addActionListener(okListener);
        // Pressing Enter in the field acts as OK.
        mm_pathField.addActionListener(okListener);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fieldPanel.add(new JLabel("Jar path or URL:"));
        fieldPanel.add(mm_pathField);
        fieldPanel.add(browse);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Fonts are set before pack so the computed size fits the bundle's font.
        new GuiHelper().setFont(this);
        pack();
        setLocationRelativeTo(owner);
        // This must stay last: it blocks the constructor until the dialog closes, so nothing after
        // it runs while the dialog is shown.
        setVisible(true);
    }

    /**
     * @return the typed jar path or URL, "" when the dialog was cancelled
     */
    public String getJarPath() {
        return mm_jarPath;
    }
}
