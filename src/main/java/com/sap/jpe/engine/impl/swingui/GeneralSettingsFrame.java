/*
 * A modal settings dialog that edits the process-wide proxy system properties and the analyzer
 * model's concurrency limit and thread priority. The constructor keeps the owner frame and model,
 * builds two tabs, fills the proxy fields from the current system properties, and then shows the
 * dialog. Because the dialog is modal, construction returns only after the user closes it. OK
 * writes the proxy fields back into System properties and pushes the two combo choices into the
 * model before disposing. Cancel disposes without writing anything.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModel;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.ThreadPoolManager;
import com.sap.jpe.engine.impl.common.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GeneralSettingsFrame extends JDialog
{
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel mainPanel = new JPanel(new BorderLayout());
	JPanel httpProxySettingsPanel = new JPanel();
	JPanel ftpProxySettingsPanel = new JPanel();
	JPanel generalSettingsPanel = new JPanel();
	JPanel buttonsPanel = new JPanel(new FlowLayout());
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");
	JLabel labelProxyAddress = new JLabel();
    JTextField fieldHttpAddress = new JTextField();
	JLabel labelProxyPort = new JLabel();
	JTextField fieldFtpAddress = new JTextField();
	JLabel LabelProxyType = new JLabel();
	JLabel LableHttpType = new JLabel();
	JLabel LableFtpType = new JLabel();
    JTextField fieldHttpPort = new JTextField();
    JTextField fieldFtpPort = new JTextField();
	JLabel LabelSeperator = new JLabel();
    JLabel jLabel1 = new JLabel();
    JLabel labelSeparator1 = new JLabel();
    JLabel labelSeparator2 = new JLabel();
	JTextArea textDoNotUse = new JTextArea();
	JLabel labelDoNotUse = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	private JTextField mm_fieldMaxThreads =new JTextField();
	/**
	 * Holds Integer items 1 to 500, so the item at index i is i+1.
	 */
	private JComboBox mm_comboBoxMaxThreads = null;
	private JComboBox mm_comboBoxThreadsPriority = null;
	private IAnalyzerModel mm_analyzerModel = null;
	private Frame mm_frame = null;
	
	public GeneralSettingsFrame(Frame frame,IAnalyzerModel model,boolean modal){
		super(frame,true);

		mm_frame = frame;
		mm_analyzerModel = model;
			
		// Build errors are logged and not rethrown, so the caller still gets a dialog object even
		// if setup stopped partway.
		try {
			jbInit();
		}
		catch (Exception e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}
	private void jbInit() throws Exception
	{
		this.setTitle("Settings");
		httpProxySettingsPanel.setLayout(gridBagLayout1);
		labelProxyAddress.setText("Proxy address to use");
		labelProxyPort.setText("Port");
		LabelProxyType.setText("Type");
		LableHttpType.setText("HTTP:");
		LableFtpType.setText("FTP:");
		LabelSeperator.setText(":");
		jLabel1.setText("jLabel1");
		labelSeparator1.setText(":");
		labelSeparator2.setText(":");
		labelDoNotUse.setText("Do not use proxy server for addresses begining with:");
		this.getContentPane().add(mainPanel);
		mainPanel.add(jTabbedPane1,BorderLayout.CENTER);
		mainPanel.add(buttonsPanel,BorderLayout.SOUTH);
		buttonsPanel.add(okButton,0);
		buttonsPanel.add(cancelButton,0);
		
		// Called before the proxy tab is added, so "General Settings" becomes the first tab.
		GeneralSettingsPane();
		
		jTabbedPane1.addTab("Proxy Settings",httpProxySettingsPanel);
		// The grid is laid out as follows: column 0 holds the type labels, column 1 the address
		// fields, column 2 the ":" separators and column 3 the port fields. Row 0 holds the
		// headings, row 1 HTTP, row 2 FTP, and rows 3 and 4 the bypass label and list, which span
		// columns 1 to 3.
		httpProxySettingsPanel.add(labelProxyAddress, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 46), 17, 6));
		httpProxySettingsPanel.add(fieldHttpAddress, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 174, 0));
		httpProxySettingsPanel.add(LableFtpType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 9, 0, 0), 31, 2));
		httpProxySettingsPanel.add(fieldFtpAddress, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 0, 0), 174, 2));
		httpProxySettingsPanel.add(LabelProxyType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 9, 0, 0), 29, 3));
		httpProxySettingsPanel.add(labelSeparator1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 14, 0, 0), 12, 2));
		httpProxySettingsPanel.add(fieldFtpPort, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 24), 89, 1));
		httpProxySettingsPanel.add(labelProxyPort, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 89), 11, 5));
		httpProxySettingsPanel.add(fieldHttpPort, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 24), 89, -1));
		httpProxySettingsPanel.add(labelSeparator2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 14, 0, 0), 11, 1));
                httpProxySettingsPanel.add(LableHttpType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 9, 0, 6), 16, 3));
		// The weights of 1.0 and the BOTH fill make the bypass text area take up any extra space
		// when the dialog is resized.
		httpProxySettingsPanel.add(textDoNotUse, new GridBagConstraints(1, 4, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 0, 15, 24), 301, 43));
        httpProxySettingsPanel.add(labelDoNotUse, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 24), 16, 0));
        
		// buttons action_Performed...
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okButton_actionPerformed(e);
			}
		});
		
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_actionPerformed(e);
			}
		});
		
		// fill fields with initial settings 
		setInitStrings();
		// This must stay the last step: setVisible on a modal dialog blocks until it closes, so
		// code placed after it would run only after the user leaves.
		showDialog();
	}
	private void GeneralSettingsPane()
	{
		JLabel jLabelMaxThread = new JLabel();
		// This local layout shadows the field of the same name, so this panel gets its own
		// GridBagLayout instance.
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		
		Vector v= new Vector();
		// Index i-1 holds value i. For example, a model value of 8 selects index 7.
		for (int i = 1;i<=500;i++)
		{
			v.add(new Integer(i));
		}
	
		mm_comboBoxMaxThreads = new JComboBox(v);
		// The model value must be 1 to 500. A value of 0 gives index -1 and leaves nothing
		// selected; larger values make setSelectedIndex throw, and the constructor's catch logs
		// the error.
		mm_comboBoxMaxThreads.setSelectedIndex(mm_analyzerModel.getMaximumSimultaneouslyChecks() - 1);
	
		generalSettingsPanel.setLayout(gridBagLayout1);
		jLabelMaxThread.setText("Maximum Simultaneously Checks");
		generalSettingsPanel.add(jLabelMaxThread, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1, 10, 24, 36), 10, 6));
		generalSettingsPanel.add(mm_comboBoxMaxThreads, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(-1, 2, 7, 44), 10, 6));
		jLabel1 = new JLabel("Thread Priority");
		// This label spans rows 1 and 2 (gridheight 2), while the priority combo sits in row 2
		// beside it.
		generalSettingsPanel.add(jLabel1,new GridBagConstraints(0,1,1,2,0,0,
		    GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),137,0));
		Vector priorityVector = new Vector();
		priorityVector.add("Minimum");
		priorityVector.add("Normal");
		priorityVector.add("Maximum");
		mm_comboBoxThreadsPriority = new JComboBox(priorityVector);
		// If the model's priority matches none of the three constants, no branch runs and the
		// combo keeps its default first item, "Minimum". Pressing OK would then store
		// MIN_PRIORITY.
		if (mm_analyzerModel.getThreadsPriority() == ThreadPoolManager.MIN_PRIORITY)
		    mm_comboBoxThreadsPriority.setSelectedIndex(0);
		else
		  if (mm_analyzerModel.getThreadsPriority() == ThreadPoolManager.NORM_PRIORITY)
		     mm_comboBoxThreadsPriority.setSelectedIndex(1);
		  else
		    if (mm_analyzerModel.getThreadsPriority() == ThreadPoolManager.MAX_PRIORITY)
		       mm_comboBoxThreadsPriority.setSelectedIndex(2);
		generalSettingsPanel.add(mm_comboBoxThreadsPriority,new GridBagConstraints(1,2,1,1,0,0,
	    	GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		jTabbedPane1.addTab("General Settings",generalSettingsPanel);
	}
    // cancel button
	public void cancelButton_actionPerformed(ActionEvent e)
	{
		// Closes the dialog without touching the system properties or the model.
		dispose();
	}
	
	// ok button
	public void okButton_actionPerformed(ActionEvent e)
	{
		// set http proxy
		System.getProperties().put("proxySet","true");
		// These properties apply to the whole JVM, not only to this dialog. The fields are
		// trimmed, and an empty field is still stored as an empty string while proxySet stays
		// "true".
		System.getProperties().put("proxyHost",fieldHttpAddress.getText().trim());
		System.getProperties().put("proxyPort",fieldHttpPort.getText().trim());
		// set ftp proxy
		System.getProperties().put("ftpProxySet","true");
		System.getProperties().put("ftpProxyHost",fieldFtpAddress.getText().trim());
		System.getProperties().put("ftpProxyPort",fieldFtpPort.getText().trim());
		// set don't use for
		String doNotUse = textDoNotUse.getText().trim();
		// nonProxyHosts entries are separated by '|'
		doNotUse = doNotUse.replace(';','|');
		// set don't use vars in system
		System.getProperties().put("http.nonProxyHosts",doNotUse);
		// The same list is stored for FTP, but only http.nonProxyHosts is read back when the
		// dialog opens. For example, "localhost;10.*" is stored as "localhost|10.*".
		System.getProperties().put("ftp.nonProxyHosts",doNotUse);
		// set general settings
		mm_analyzerModel.setMaximumSimultaneouslyChecks(mm_comboBoxMaxThreads.getSelectedIndex()+1);
		// On the line above, the thread count is stored as the selected index plus one, so index
		// 49 stores 50. Here the priority label is mapped back to the same ThreadPoolManager
		// constant that chose its index when the pane was built.
		if (mm_comboBoxThreadsPriority.getSelectedItem() == "Minimum")
		    mm_analyzerModel.setThreadsPriority(ThreadPoolManager.MIN_PRIORITY);
		  else
		    if (mm_comboBoxThreadsPriority.getSelectedItem() == "Normal")
		      mm_analyzerModel.setThreadsPriority(ThreadPoolManager.NORM_PRIORITY);
		    else
		      if (mm_comboBoxThreadsPriority.getSelectedItem() == "Maximum")
		        mm_analyzerModel.setThreadsPriority(ThreadPoolManager.MAX_PRIORITY);
		  
		// Dispose also releases the modal block in showDialog, which lets the constructor return.
		dispose();
	}
	
	// set initial strings
	private void setInitStrings()
	{
        // An unset property yields null, and setText(null) leaves the field empty.
        fieldHttpAddress.setText(System.getProperty("proxyHost"));
		fieldHttpPort.setText(System.getProperty("proxyPort"));		
		fieldFtpAddress.setText(System.getProperty("ftpProxyHost"));
		fieldFtpPort.setText(System.getProperty("ftpProxyPort"));
		// Entries are shown with the '|' separators they were saved with; OK also turns any ';'
		// typed here into '|'.
		textDoNotUse.setText(System.getProperty("http.nonProxyHosts"));
	}
	
	// sizes the dialog, centers it over the owner frame and shows it
	private void showDialog()
	{
		// The size must be set first, because the centering below reads this dialog's own size.
		this.setSize(400,300);
		double x = mm_frame.getLocation().getX();
		double y = mm_frame.getLocation().getY();
		// For example, an owner at (100,100) of size 800x600 with this 400x300 dialog gives x =
		// 100+400-200 = 300 and y = 100+300-150 = 250.
		x += mm_frame.getSize().getWidth()/2 - this.getSize().getWidth()/2;
		y += mm_frame.getSize().getHeight()/2 - this.getSize().getHeight()/2;
		Point p = new Point();
		p.setLocation(x,y);
		this.setLocation(p);
		this.setVisible(true);	
	}
	
	public static void main(String[] args)
	{
	}


}
