/*
 * Swing panel that lists readable filesystem roots in one combo box and, for the chosen root, the
 * j2ee directories found under that root's usr/sap instances in another. The constructor builds
 * everything through jbInit, which fills the roots, lays out the label and both boxes, listens for
 * root changes and loads the paths for the first root. Each later root selection refills the path
 * box, and getText returns its selection.
 */
package com.torberel.utilities.analyzer.ui.j2ee;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class J2EEPathComboBox  extends JPanel implements IPath{
	private JComboBox mm_filed = new JComboBox();
	/**
	 * Replaced by a new box inside fillRootsComboBox, so a reference taken before jbInit runs
	 * points at a discarded box.
	 */
	private JComboBox mm_roots = new JComboBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();

	public J2EEPathComboBox() {
		try {
			jbInit();
		}
		catch (Exception e) {
			// A jbInit failure, including an empty roots list, is only logged, and the panel may
			// be left partly built.
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}
	
	public Component getComponent(){
		 return (Component)this;
	}
	
	public static void main(String[] args) {
		J2EEPathComboBox pathField1 = new J2EEPathComboBox();
		JFrame f = new JFrame();
		f.getContentPane().add(pathField1);
		f.show();

	}
	public void setLabel(String label){
		jLabel1.setText(label);
	}

	public String getText(){
		// Returns null when the path box is empty.
		return (String)mm_filed.getSelectedItem();

	}

	public void showLabel(boolean b) {
		jLabel1.setVisible(b);
	}

	private void fillRootsComboBox(){
	File[] roots;
	roots = File.listRoots();

		Vector rootsVector = new Vector();
	for(int i=0;i<roots.length;i++){
		// Roots whose absolute path starts with A or E, such as A:\ and E:\, are skipped; the rest
		// are kept only if they are readable directories.
		if(roots[i].getAbsolutePath().startsWith("A")|| roots[i].getAbsolutePath().startsWith("E"))
			continue;
		if(roots[i].isDirectory()){//add only if it is readable
			if(roots[i].canRead())
				rootsVector.add(roots[i].getAbsolutePath());
		}
	}
	mm_roots = new JComboBox(rootsVector);
	}

	private void fillJ2EEPaths(String root){
		Vector v = new Vector();
		// Each entry under <root>/usr/sap that has a SYS/global subdirectory counts as an
		// instance.
		File f = new File(root+ "/usr/sap");
		File[] list = f.listFiles();
		// When usr/sap is missing or unreadable, the method returns without clearing the box, so
		// the previous root's paths stay listed.
		if(list == null) {
				return;
		}
		for(int i=0; i<list.length; i++) {
			//check if there is System+instance
			File temp_f = new File(list[i].getAbsolutePath() + "/SYS/global");
			if(temp_f.exists()){
				String j2eePath = getJ2EEpath(list[i].getAbsolutePath());
				if(!j2eePath.equals(""))
					v.add(j2eePath.replace('\\','/'));
			}
		}

		// The box is cleared first so that paths from the previously chosen root do not
		// accumulate.
		mm_filed.removeAllItems();
		for(int i=0; i<v.size(); i++)
			mm_filed.addItem(new String((String)v.get(i)));

		validate();
	}

		//this method get in paramer instance path and checks if he have j2ee path
	private String getJ2EEpath(String instanceName){
		//SAPT1/j2ee8231/
		File f = new File(instanceName);
		File[] files = f.listFiles();
		// The caller passes only directories containing SYS/global. The first child that holds a
		// j2ee directory wins, in listFiles order.
		for(int i=0;i<files.length;i++){
			if(new File(files[i].getAbsolutePath()+"/j2ee").exists())
				return files[i].getAbsolutePath() + "/j2ee";
		}
		return "";
	}

	private void jbInit() throws Exception {
		// Must run first: it replaces mm_roots, and the add and addActionListener calls below must
		// see the new box.
		fillRootsComboBox();
		this.setLayout(gridBagLayout1);
		jLabel1.setText("jLabel1");
		// The label sits on row 0; below it, the path box takes all extra width and the roots box
		// sits to its right at natural size.
		this.add(mm_filed,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		this.add(mm_roots,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		this.add(jLabel1,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.mm_roots.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				roots_actionPerformed(e);
			}

		});
		// With no roots, getItemAt(0) is null and the resulting exception reaches the
		// constructor's catch.
		fillJ2EEPaths(((String)mm_roots.getItemAt(0)).trim());
	}

	private void roots_actionPerformed(ActionEvent e) {
		 // An index of -1 means nothing is selected, so nothing is reloaded.
		 if(mm_roots.getSelectedIndex() != -1){
			 fillJ2EEPaths(((String)mm_roots.getItemAt(mm_roots.getSelectedIndex())).trim());
		 }

	}

}
