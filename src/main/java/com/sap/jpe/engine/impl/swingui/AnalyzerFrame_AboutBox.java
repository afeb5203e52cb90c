package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Description: The about box dialog that shows the manifest information of the analyzer jar.
 */

public class AnalyzerFrame_AboutBox extends JDialog implements ActionListener 
{
    JPanel panel1 = new JPanel();
    JButton button1 = new JButton();
    JTextArea mm_textArea = new JTextArea();
    
    /**
     * The constructor of the AnalyzerFrame_AboutBox dialog
     *  
     * @param parent : The parent frame 
     */
    public AnalyzerFrame_AboutBox(Frame parent) 
    {
        // Dialog owned by the parent frame; the fixed size is set before the content is built.
        super(parent);
        setSize(350,220);
        // Window events must be enabled so that processWindowEvent below receives WINDOW_CLOSING.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        
        try 
        {
            // A failure while building the dialog, such as an unreadable jar, is only logged, so
            // the dialog still opens with whatever was built so far.
            jbInit();
        } 
        catch(Exception e) 
        {
		AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }
    
    /**
     * Create the dialog GUI 
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception 
    {
        setTitle(Messages.getMessage("about.title"));
        setResizable(false);
        panel1.setLayout(new BorderLayout());
        button1.setText("Ok");
        button1.addActionListener(this);
        
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(button1);
        
        panel1.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(panel1, null);
 
 		// Makes the dialog resizable again after setResizable(false) above, so the earlier call
 		// has no lasting effect.
 		setResizable(true);

		// Empty panels on the north, east and west act as margins around the text area.
		panel1.add(new JPanel(), BorderLayout.NORTH);
		panel1.add(new JPanel(), BorderLayout.EAST);
		panel1.add(new JPanel(), BorderLayout.WEST);
		panel1.add(new CustomJScrollPane(mm_textArea), BorderLayout.CENTER);
		mm_textArea.setEditable(false);		
		
		fillTextArea();		
    }
    
    /**
     * Take the main Manifest entries from the jar file this class is loaded from and show them in the TextArea  
     * 
     * @throws IOException
     */    
	private void fillTextArea() throws IOException, URISyntaxException
	{
		// Path of the jar or directory this class was loaded from, with escaped characters
		// such as %20 decoded.
		String analyzerPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// When the classes are not loaded from a file, for example from a directory, the dialog
		// shows no text instead of failing.
		if (!new File(analyzerPath).exists()) return;
		if (!new File(analyzerPath).isFile()) return;
	
       	JarFile jar = new JarFile(analyzerPath);
       	Manifest manifest = null;
       	// getManifest returns null for a jar without a manifest, and the calls below then throw
       	// NullPointerException, which is caught and logged in the constructor.
       	manifest = jar.getManifest();
       	manifest.getEntries();

       	Attributes attributes = manifest.getMainAttributes();
       	
   		String SpecificationTitle   = getAttValue(attributes, Attributes.Name.SPECIFICATION_TITLE); 
   		String SpecificationVendor  = getAttValue(attributes, Attributes.Name.SPECIFICATION_VENDOR);
   		String ImplementationVendorId = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_VENDOR_ID);
   		String ImplementationVendor   = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_VENDOR);
   		String SpecificationVersion  = getAttValue(attributes, Attributes.Name.SPECIFICATION_VERSION);
   		String ImplementationVersion  = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_VERSION);
   		String ImplementationTitle   = getAttValue(attributes, Attributes.Name.IMPLEMENTATION_TITLE); 	
       		
    	// The jar is closed only on this path; an exception thrown earlier leaves it open.
    	jar.close();

		String text =   "SpecificationTitle: " + SpecificationTitle + "\n";
			   text += "SpecificationVendor: " + SpecificationVendor + "\n";
			   text += "SpecificationVersion: " + SpecificationVersion + "\n";
			   text += "ImplementationVendor Id: " + ImplementationVendorId + "\n";
			   text += "ImplementationVendor: " + ImplementationVendor + "\n";
			   text += "ImplementationVersion: " + ImplementationVersion + "\n";
			   text += "ImplementationTitle: " + ImplementationTitle + "\n";
			   
		mm_textArea.setText(text);
	}

	/**
	 * Missing attributes show as an empty string, and values are trimmed of surrounding spaces.
	 */
	private String getAttValue(Attributes attr, Attributes.Name name)
	{
		Object obj = attr.get(name);
		if (obj == null) return "";
		return obj.toString().trim();
	}

    /**
     * The listener that listen for the window being closed opposed to ok/cancel buttons.
     * Used to have the ok/cancel button be triggered on window death as well.
     * 
     * @param e - processes the window event
     */
    protected void processWindowEvent(WindowEvent e) 
    {
        // Closing the window behaves like pressing Ok, and the dialog is disposed before the
        // default handling runs.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) 
        {
            cancel();
        }
        super.processWindowEvent(e);
    }

    /**
     * The cancel method is trigger on the window being closed
     */
    void cancel() 
    {
        dispose();
    }

    /**
     * The actions received from the differents components that are listen upon: buttons, changes, etc.
     * 
     * @param e - component event
     */
    public void actionPerformed(ActionEvent e) 
    {
        if(e.getSource() == button1) 
            cancel();
    }
}
