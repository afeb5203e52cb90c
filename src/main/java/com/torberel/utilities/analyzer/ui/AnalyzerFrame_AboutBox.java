/*
 * Builds an about dialog that reads the main attributes of the manifest in the jar this class was
 * loaded from and shows them in a read-only text area. The constructor sizes the dialog, enables
 * window events and calls jbInit, which lays out the panels and then calls fillTextArea. Any
 * exception in that chain is logged, and the dialog keeps whatever was built. The Ok button and
 * the window close box both go through cancel, which disposes the dialog.
 */
package com.torberel.utilities.analyzer.ui;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.ui.custom.CustomJScrollPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Dialog that represents "About"
 */

public class AnalyzerFrame_AboutBox extends JDialog implements ActionListener
{
	JPanel panel1 = new JPanel();
	JButton button1 = new JButton();
	JTextArea mm_textArea = new JTextArea();

	public AnalyzerFrame_AboutBox(Frame parent)
	{
		super(parent);

		setSize(350, 220);
		// Needed so processWindowEvent receives the closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		setTitle(Messages.getMessage("about.title"));
		// The later setResizable(true) call wins, so the dialog ends up resizable.
		setResizable(false);

		panel1.setLayout(new BorderLayout());

		button1.setText("Ok");
		button1.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(button1);

		panel1.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panel1, null);

		setResizable(true);

		// Empty panels on the north, east and west sides act as padding around the text area.
		panel1.add(new JPanel(), BorderLayout.NORTH);
		panel1.add(new JPanel(), BorderLayout.EAST);
		panel1.add(new JPanel(), BorderLayout.WEST);

		panel1.add(new CustomJScrollPane(mm_textArea), BorderLayout.CENTER);
		mm_textArea.setEditable(false);

		// Runs last, so a failure here still leaves the laid-out dialog with an empty text area.
		fillTextArea();

	}

	private void fillTextArea() throws IOException
	{

		// The location of this class's code source, with escaped characters such as %20 decoded;
		// when it is run from a class directory rather than a jar, the isFile check below returns
		// with no text.
		String analyzerPath = URLDecoder.decode(this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile().replace("+", "%2B"), "UTF-8");
		// Because '+' was escaped to %2B before decoding, plus signs in the path survive instead
		// of becoming spaces.
		if (!(new File(analyzerPath)).exists())
			return;
		if (!(new File(analyzerPath)).isFile())
			return;

		JarFile jar = new JarFile(analyzerPath);
		Manifest manifest = null;
		manifest = jar.getManifest();
		manifest.getEntries();
		Attributes attributes = manifest.getMainAttributes();

		// A missing attribute comes back as an empty string, so its label is shown with nothing
		// after it.
		String SpecificationTitle = getAttValue(attributes, Attributes.Name.SPECIFICATION_TITLE);
		String SpecificationVendor = getAttValue(attributes, Attributes.Name.SPECIFICATION_VENDOR);
		String ImplementationVendorId = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_VENDOR_ID);
		String ImplementationVendor = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_VENDOR);
		String SpecificationVersion = getAttValue(attributes, Attributes.Name.SPECIFICATION_VERSION);
		String ImplementationVersion = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_VERSION);
		String ImplementationTitle = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_TITLE);

		// All values are copied into strings before the jar is closed.
		jar.close();

		// Each line has the form label, colon, value, e.g. "SpecificationVersion: 1.0" followed by
		// a newline.
		String text = "SpecificationTitle: " + SpecificationTitle + "\n";
		text += "SpecificationVendor: " + SpecificationVendor + "\n";
		text += "SpecificationVersion: " + SpecificationVersion + "\n";
		text += "ImplementationVendor Id: " + ImplementationVendorId + "\n";
		text += "ImplementationVendor: " + ImplementationVendor + "\n";
		text += "ImplementationVersion: " + ImplementationVersion + "\n";
		text += "ImplementationTitle: " + ImplementationTitle + "\n";

		mm_textArea.setText(text);
	}

	private String getAttValue(Attributes attr, Attributes.Name name)
	{
		Object obj = attr.get(name);
		if (obj == null)
			return "";
		// Surrounding whitespace is dropped, so " 1.0 " becomes "1.0".
		return obj.toString().trim();
	}

	//Overridden so the dialog is disposed when the window is closed
	protected void processWindowEvent(WindowEvent e)
	{
		// Disposes the dialog first, then lets the superclass handle the same event.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			cancel();
		}
		super.processWindowEvent(e);
	}

	void cancel()
	{
		dispose();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the Ok button is registered with this listener, but the source is still checked
		// before disposing.
		if (e.getSource() == button1)
		{
			cancel();
		}
	}
}
