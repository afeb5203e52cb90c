/*
 * Builds a form with two path fields, shows it in a dialog as soon as it is constructed, and
 * starts a tree comparison of the two chosen paths. At construction it copies plugin information
 * from the AnalyzerPanel into a map of root name to plugin map, and it puts every plugin key into
 * a sorted name tree. The two browse buttons share one BrowseForFolder, which works over that same
 * name tree, and they copy the folder it picks into their field. Each edit to either field re-runs
 * the validation, which enables OK only when both paths resolve. OK hands the plugin map and both
 * raw field texts to a new CompareTreesPanel, then disposes the dialog.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.AnalyzerPanel;
import com.sap.jpe.engine.impl.swingui.Messages;
import com.sap.jpe.engine.impl.swingui.PlugInViewer;
import com.sap.jpe.engine.impl.swingui.view.Plugin;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CompareDialog extends javax.swing.JPanel implements DocumentListener {
	private JTextField mm_fieldLeft = new JTextField();
	private JLabel mm_labelLeftBase = new JLabel();
	private JTextField mm_fieldRight = new JTextField();
	private JLabel mm_labelRightBase = new JLabel();
	private JButton mm_browseButtonLeftBase = new JButton();
	private JButton mm_browseButtonRightBase = new JButton();
	private JButton mm_buttonOK = new JButton();
	private JButton mm_buttonCancel = new JButton();
	private JLabel mm_labelExplanation = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel mm_buttonsPanel = new JPanel();
	private AnalyzerPanel mm_analyzerPanel = null;
	private JDialog mm_dialog = null;
	private BrowseForFolder mm_browseForFolder = null;
	
	/**
	 * Maps each root name from the AnalyzerPanel to a HashMap of plugin key to Plugin;
	 * isFiledsValid looks up each field's root here.
	 */
	private HashMap mm_pluginsArrayList = new HashMap();
	/**
	 * Sorted tree of every plugin key added through CompareHelper.addNameToTree; field paths, once
	 * the root path is removed, must match one of its keys.
	 */
	private TreeMap mm_sortedNames = new TreeMap();
	
	/**
	 * jbInit runs first, so mm_sortedNames is filled before BrowseForFolder receives it; the
	 * JDialog must exist before centerDialog sizes and shows it.
	 */
	public CompareDialog(Frame owner, AnalyzerPanel analyzerPanel) {
		mm_analyzerPanel = analyzerPanel;
		
		// A failure during layout is only logged, and the dialog is still created and shown with
		// whatever was built.
		try {
			jbInit();
		}
		catch (Exception e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		mm_dialog = new JDialog(owner);
		mm_dialog.getContentPane().add(this);
		centerDialog();
		mm_browseForFolder = new BrowseForFolder(this, mm_dialog, mm_analyzerPanel, mm_sortedNames);
	}
	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		mm_labelLeftBase.setText(Messages.getMessage("compare.label.leftBase"));
		mm_labelRightBase.setText(Messages.getMessage("compare.label.rightBase"));
		mm_browseButtonLeftBase.setText(Messages.getMessage("button.brows"));
		mm_browseButtonRightBase.setText(Messages.getMessage("button.brows"));
		mm_buttonOK.setText(Messages.getMessage("button.ok"));
		// OK starts disabled; only the document listener methods enable it, once both fields
		// validate.
		mm_buttonOK.setEnabled(false);
		mm_buttonCancel.setText(Messages.getMessage("button.cancel"));
		mm_labelExplanation.setText(Messages.getMessage("compare.explainDialog"));
		// Row 0 holds the explanation, rows 1 and 2 the left label and field, rows 3 and 4 the
		// right label and field, and row 5 the button bar; column 4 holds the browse buttons.
		add(
			mm_labelLeftBase,
			new GridBagConstraints(
				0,
				1,
				3,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0),
				68,
				-3));
		add(
			mm_labelRightBase,
			new GridBagConstraints(
				0,
				3,
				3,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0),
				35,
				0));
		add(
			mm_browseButtonRightBase,
			new GridBagConstraints(
				4,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10),
				16,
				-3));
		add(
			mm_browseButtonLeftBase,
			new GridBagConstraints(
				4,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10),
				19,
				-1));
		add(
			mm_fieldLeft,
			new GridBagConstraints(
				2,
				2,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				413,
				1));
		add(
			mm_labelExplanation,
			new GridBagConstraints(
				0,
				0,
				5,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 10),
				445,
				27));
		add(
			mm_fieldRight,
			new GridBagConstraints(
				1,
				4,
				3,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				411,
				1));
		add(
			mm_buttonsPanel,
			new GridBagConstraints(
				0,
				5,
				5,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				40));
		// Listening to both documents makes every insert, removal or attribute change, including
		// text set by the browse buttons, re-check the OK button.
		mm_fieldLeft.getDocument().addDocumentListener(this);
		mm_fieldRight.getDocument().addDocumentListener(this);
		mm_buttonsPanel.setLayout(new FlowLayout());
		mm_buttonsPanel.add(mm_buttonOK);
		mm_buttonsPanel.add(mm_buttonCancel);
		setActions();
		// Needs mm_analyzerPanel to be set already, which the constructor does before calling
		// jbInit.
		fillPluginsHashMap();
	}
	private void setActions() {
		mm_browseButtonLeftBase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseButtonLeftBase_actionPerformed(e);
			}
		});
		mm_browseButtonRightBase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseButtonRightBase_actionPerformed(e);
			}
		});
		mm_buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancel_actionPerformed(e);
			}
		});
		mm_buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonOK_actionPerformed(e);
			}
		});
	}
	/**
	 * Walks the two-level map from getPluginMapViewers, which maps root name to key to
	 * PlugInViewer, and stores the PlugInViewer's Plugin info in place of the viewer.
	 * mm_sortedNames is cleared first, but mm_pluginsArrayList is only added to, so an existing
	 * root entry is replaced by put.
	 */
	private void fillPluginsHashMap() {
		mm_sortedNames.clear();
		HashMap list = mm_analyzerPanel.getPluginMapViewers();
		Iterator keys = list.keySet().iterator();
		while (keys.hasNext()) {
			String rootName = (String) keys.next();
			HashMap panelMap = (HashMap) list.get(rootName);
			Iterator it = panelMap.keySet().iterator();
			HashMap newHashMap = new HashMap();
			while (it.hasNext()) {
				String key = (String) it.next();
				Plugin plugin = ((PlugInViewer) panelMap.get(key)).getPluginInfo();
				newHashMap.put(key, plugin);
				CompareHelper.addNameToTree(mm_sortedNames, key);
			}
			mm_pluginsArrayList.put(rootName, newHashMap);
		}
	}
	/**
	 * Returns the live map, not a copy; callers see and can change the dialog's own state.
	 */
	public HashMap getPluginsMap() {
		return mm_pluginsArrayList;
	}
	/**
	 * The dialog is given a fixed size of 600x270 and is clamped to the owner's size. Its location
	 * is half the leftover space, so an owner of 1000x700 gives (200, 215).
	 */
	private void centerDialog() {
		mm_dialog.setSize(600, 270);
		Dimension screenSize = mm_dialog.getOwner().getSize();
		Dimension frameSize = mm_dialog.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		mm_dialog.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		// Show the dialog.
		mm_dialog.setVisible(true);
	}
	private void buttonCancel_actionPerformed(ActionEvent e) {
		mm_dialog.dispose();
	}
	/**
	 * A null selected path leaves the field as it was; a non-null path replaces the text and so
	 * re-triggers validation through the document listener.
	 */
	private void browseButtonLeftBase_actionPerformed(ActionEvent e) {
		mm_browseForFolder.showDialog(true);
		if (mm_browseForFolder.getSelectedPath() != null) {
			mm_fieldLeft.setText(mm_browseForFolder.getSelectedPath());
		}
	}
	private void browseButtonRightBase_actionPerformed(ActionEvent e) {
		mm_browseForFolder.showDialog(true);
		if (mm_browseForFolder.getSelectedPath() != null) {
			mm_fieldRight.setText(mm_browseForFolder.getSelectedPath());
		}
	}
	/**
	 * Passes the untrimmed field texts, while validation looked at trimmed text.
	 */
	private void buttonOK_actionPerformed(ActionEvent e) {
		new CompareTreesPanel(
			mm_pluginsArrayList,
			mm_browseForFolder.getTabbedPane(),
			mm_fieldLeft.getText(),
			mm_fieldRight.getText());
		mm_dialog.dispose();
	}
	public void changedUpdate(DocumentEvent e) {
		mm_buttonOK.setEnabled(isFiledsValid());
	}
	public void insertUpdate(DocumentEvent e) {
		mm_buttonOK.setEnabled(isFiledsValid());
	}
	public void removeUpdate(DocumentEvent e) {
		mm_buttonOK.setEnabled(isFiledsValid());
	}
	/**
	 * Both trimmed texts must have a root, taken by CompareHelper.getRoot, that is a key of
	 * mm_pluginsArrayList, or the result is false at once. After
	 * CompareHelper.removeAnalyzerRootPath, each remainder must be a key of mm_sortedNames or be
	 * empty, so a path that names only a root passes.
	 */
	private boolean isFiledsValid() {
		String rightText = mm_fieldRight.getText().trim();
		String leftText = mm_fieldLeft.getText().trim();
		String rightRoot = CompareHelper.getRoot(rightText);
		String leftRoot = CompareHelper.getRoot(leftText);
		HashMap rightMap = (HashMap) mm_pluginsArrayList.get(rightRoot);
		HashMap leftMap = (HashMap) mm_pluginsArrayList.get(leftRoot);
		if (rightMap == null || leftMap == null) {
			return false;
		}

		rightText = CompareHelper.removeAnalyzerRootPath(rightText);
		leftText = CompareHelper.removeAnalyzerRootPath(leftText);
		boolean isRightOK = false;
		if (mm_sortedNames.keySet().contains(rightText) || rightText.equals("")) {
			isRightOK = true;
		}
		boolean isLeftOK = false;
		if (mm_sortedNames.keySet().contains(leftText) || leftText.equals("")) {
			isLeftOK = true;
		}
		return isLeftOK && isRightOK;
	}
}
