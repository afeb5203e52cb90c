/*
 * Lets the user pick a directory path from a combo box filled by scanning the file system. A
 * second combo box lists the readable root directories. Choosing one rescans that root's usr/sap
 * directory. Each entry holding SYS/global is probed for a child directory containing j2ee, and
 * each path found, with backslashes turned into forward slashes, becomes an item. getText returns
 * the selected item.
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
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class J2EEPathComboBox extends JPanel implements IPath{
   /**
    * Holds the discovered j2ee paths; its selected item is what getText returns, or null when it
    * has no items.
    */
   private JComboBox     mm_filed = new JComboBox();
   /**
    * fillRootsComboBox replaces this with a new instance, so the one created here is never shown.
    */
   private JComboBox     mm_roots = new JComboBox();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JLabel jLabel1 = new JLabel();

  
  
   /**
    * Creates an instance of <code>J2EEPathComboBox</code>.
    *
    */
   
   public J2EEPathComboBox() {
      try {
         jbInit();
      }
      catch (Exception e) {
         AnalyzerLogger.err(Util.getStackTrace(e));
      }
   }
   public Component getComponent(){
      return this;
   }
   /**
    * Shows the panel alone in a frame so it can be tried by hand.
    */
   public static void main(String[] argv){
      J2EEPathComboBox pathField1  = new J2EEPathComboBox();
      JFrame f = new JFrame();
      f.getContentPane().add(pathField1);
      f.show();
   }
   public void setLabel(String label){
      jLabel1.setText(label);
   }
   public String getText(){
      return (String)mm_filed.getSelectedItem();
   }
   
   public void showLabel(boolean b){
       jLabel1.setVisible(b);
   }
  
   /**
    * Keeps only roots that are readable directories whose absolute path does not start with "A" or
    * "E". It builds a new combo box instead of filling the existing one.
    */
   private void fillRootsComboBox(){
   File roots[] = File.listRoots();
   Vector rootsVector = new Vector();
   for (int i=0; i<roots.length; i++){
        if (!roots[i].getAbsolutePath().startsWith("A") &&
            !roots[i].getAbsolutePath().startsWith("E") &&
            roots[i].isDirectory() && roots[i].canRead())
        rootsVector.add(roots[i].getAbsolutePath());
   }
   mm_roots = new JComboBox(rootsVector);
   }
  
    
   private void fillJ2EEPaths(String root){
         Vector                 v = new Vector();     
         File                   f;         
         File[]                 list;
        
        
         // Only the usr/sap directory directly under the chosen root is scanned. When listFiles
         // returns null because it is missing or not a directory, the method returns early and the
         // current items stay as they were.
         f = new File(root + "/usr/sap");
          // Get list of files in this directory
            list = f.listFiles();
            if (list == null){
              return ;
            }
            
            
            // Scan the list, collecting the j2ee paths
            for (int i = 0; i < list.length; i++) {
               //is it an instance?
                if ((new File(list[i].getAbsolutePath() + "/SYS/global")).exists()) {
                   String        j2eePath = getJ2EEpath(list[i].getAbsolutePath());
                   if (!j2eePath.equals(""))
                      v.add(j2eePath.replace('\\', '/'));
                }
                    
           }
         // Clears before refilling so that paths from a previously chosen root do not remain;
         // validate then redoes the layout.
         mm_filed.removeAllItems();
         for (int i=0; i<v.size();i++ ){
            mm_filed.addItem(new String((String)v.get(i)));
         }
         validate();
   }
   /**
    * Returns the first child of the instance directory that has a j2ee subdirectory, such as
    * "<instance>/<child>/j2ee", or "" when none does. The order of children follows listFiles.
    */
   private String getJ2EEpath(String instanceName){
      File        f;      
      f   = new File(instanceName);
      File[] files = f.listFiles();
      for (int i=0; i<files.length; i++){
         if ( (new File(files[i].getAbsolutePath() + "/j2ee")).exists() )
            return files[i].getAbsolutePath() + "/j2ee";
      }
      return "";
   }
        
   /**
    * fillRootsComboBox must run before mm_roots is added and gets its listener, because it
    * replaces that field.
    */
   private void jbInit() throws Exception {
      fillRootsComboBox();
      setLayout(gridBagLayout1);
      jLabel1.setText("jLabel1");
      // The label sits in row 0. The path box stretches across column 0 of row 1, and the root box
      // keeps its natural size beside it.
      add(mm_filed,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
      
      add(mm_roots,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      
      add(jLabel1,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      
       //Listeners
       mm_roots.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            roots_actionPerformed(e);
         }
      });
      
      // Fills the paths for the first root at construction; any exception thrown here is logged by
      // the constructor.
      fillJ2EEPaths(((String)mm_roots.getItemAt(0)).trim());
   }

  
   /**
    * Ignores events that leave no root selected.
    */
   private void roots_actionPerformed(ActionEvent e) {
      if (mm_roots.getSelectedIndex() != -1)
            fillJ2EEPaths(((String)mm_roots.getItemAt(mm_roots.getSelectedIndex())).trim());
   }

  
  
 
   
}
