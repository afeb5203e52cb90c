package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table listing the plugins with their result icon, active flag and tree path.
 * The result icon is updated when an analyze or fix runs on a plugin.
 */

public class BrowsePanel        
        extends    JTable 
        implements IAnalyzerModelListener,
                   ISupportPluginManagerListener{
    
    private HashMap             mm_pluginMap         = null;                
    private ImageIcon           mm_imageFailed; 
    private ImageIcon           mm_imageSucess; 
    private ImageIcon           mm_imageWorking; 
    private ImageIcon           mm_imageEmpty; 
    /**
     * The model is taken from the default JTable and cast here, so setModel must not replace it
     * with a non-DefaultTableModel.
     */
    private DefaultTableModel   mm_defaultTableModel = (DefaultTableModel) this.getModel() ; 
               
    /**
     * Every plugin in the map gets a row and this table registers as its analyzer listener, so
     * result icons can follow analyze and fix events.
     */
    public BrowsePanel(HashMap pluginMap) {
        
        
        this.mm_pluginMap = pluginMap;
        
        ClassLoader cl =this.getClass().getClassLoader();
        
        // The getResource result feeds straight into ImageIcon, so each icon file must be present
        // on this class's loader.
        this.mm_imageFailed  = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/error.gif")); 
        this.mm_imageSucess  = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok.gif")); 
        this.mm_imageWorking = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/working.gif")); 
        this.mm_imageEmpty   = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/empty.gif")); 
                
        
        // Add the Columns to the table 
        this.mm_defaultTableModel.addColumn("Result");
        this.mm_defaultTableModel.addColumn("Active");
        this.mm_defaultTableModel.addColumn("Name");
        
        
        // Add the rows to the table 
        Iterator iter = this.mm_pluginMap.keySet().iterator(); 
        
        // Rows are added in the map's key iteration order; getPluginManagerFromMap maps a row back
        // to a plugin by its tree path.
        while(iter.hasNext()){
           
            String command  = (String) iter.next(); 
            SupportPluginManager pm = (SupportPluginManager) this.mm_pluginMap.get(command); 
            this.addPluginRow(pm); 
            
            
        }
        
//      For the image column 
        this.getColumnModel().getColumn(0).setWidth(54); 
        // Caps the Result and Active columns at 55 pixels so the Name column takes the remaining
        // width.
        this.getColumnModel().getColumn(0).setMaxWidth(55); 
        
        this.getColumnModel().getColumn(1).setWidth(54); 
        this.getColumnModel().getColumn(1).setMaxWidth(55); 
                
    }
    
    
    /**
     * Each row holds the empty icon, the active flag and the tree path; the tree path in column 2
     * is the key getRowNumber searches.
     */
    private void addPluginRow (IPluginManager pm ){
                  
        Vector v = new Vector();
        v.add(this.mm_imageEmpty); 
        v.add(new Boolean(pm.isActive())); 
        v.add(pm.getTreePath());
        
        // Registering on every add means a plugin re-added through reloadPlugins or onPluginAdded
        // is registered again.
        this.mm_defaultTableModel.addRow(v); 
        
        // Now Add the plugin to know when the analyze or fix is done ... 
        pm.addAnalyzerListener(this); 
    }
    
    /**
     * Reloads the plugins from the plugin manager 
     * @param ParentNode String, given the treePath of the Analzye/fix Node 
     */
    public void reloadPlugins(String ParentNode){
        
        // Clearing the data vector with an empty column vector also drops the columns, so they are
        // added again before any row.
        this.mm_defaultTableModel.setDataVector(new Vector(),new Vector());
        
        this.mm_defaultTableModel.addColumn("Result");
        this.mm_defaultTableModel.addColumn("Active");
        this.mm_defaultTableModel.addColumn("Name");
        
        // Add the rows to the table 
        Iterator iter = this.mm_pluginMap.values().iterator(); 
        while(iter.hasNext()){
           
            SupportPluginManager pm = (SupportPluginManager) iter.next(); 
            String rootPath = pm.getTreePath(); 
            // Only plugins whose tree path begins with ParentNode are listed; an empty ParentNode
            // matches every plugin.
            if (rootPath.startsWith(ParentNode)){
                this.addPluginRow(pm); 
            }
        
        }
        
    }
    
    /**
     * specifies which class implements each column 
     *
     */
    public Class getColumnClass(int column) {
		
        // Column 0 renders as an icon, column 1 as a checkbox, and every other column as text.
        if(column==0)
            return  imageIconClass == null ?
            (imageIconClass = classForName("javax.swing.ImageIcon")): imageIconClass;
        else if(column==1)
            return  booleanClass == null ?
            (booleanClass = classForName("java.lang.Boolean")): booleanClass;
        else
            return  stringClass == null ?
            (stringClass = classForName("java.lang.String")): stringClass;
        
    }
    
    /**
     * Only the Active checkbox column can be edited.
     */
    public boolean isCellEditable(int row, int column) {
        
        if(column==1)
            return true;
        else
            return false;
        
    }
    
	/**
	 * if the value in the column for active is changed 
     * set this value also in SupportPluginManager 
	 *
	 *  
     *@param Object value, int row, int column 
     *@return void  
	 */
    public void setValueAt(Object value, int row, int col) {
		
		// An Active edit goes to the plugin manager before the cell, so the table shows the flag
		// the manager was set to.
		if(col ==1 ){
            // Looks the manager up by the tree path shown in the row.
            SupportPluginManager smp=getPluginManagerFromMap(row);
            if(smp != null)
                smp.setActive(((Boolean)value).booleanValue());
        }
            super.setValueAt(value,row,col);
		
	}
    
    /**
     * returns plugin manager from the Map
     * @param int rown
     * @return SupportPluginManager from plugin map 
     */
    private SupportPluginManager getPluginManagerFromMap(int num){
        
        // Finds the manager whose tree path matches the Name column of the given row; null when
        // no plugin in the map matches.
        Object treePath = this.mm_defaultTableModel.getValueAt(num, 2);
        Iterator iter = this.mm_pluginMap.values().iterator();
        while(iter.hasNext()){
            SupportPluginManager pm = (SupportPluginManager)iter.next();
            if(pm.getTreePath().equals(treePath))
                return pm;
        }
        return null;
        
    }
    
    /**
     * get the row number for the corresponding treepath 
     * @param String Tree path 
     * @return int row number or -1 indicating pathway not found
     */
    private int getRowNumber(String treePath){
        
        DefaultTableModel dm =(DefaultTableModel )this.getModel();
        
        // Linear search by exact tree path; with duplicate paths the first matching row is
        // returned.
        for(int i=0;i<dm.getRowCount();i++){
          String name=(String)dm.getValueAt(i, 2);
          if(treePath.equals(name))
              return i;
        }
        
        return -1;
    }
    
    
    public void onPluginAdded(IPluginManager pm) {
        
        this.addPluginRow(pm); 
    }
    
    public void onPluginRemove(IPluginManager pm) {
    }

    public void onAnalyzeStart() {
    }
    
    public void onAnalyzeDone() {
        
    }
    
    public void onFixStart() {
    }
    
    public void onFixDone() {
    }
    
    /**
     * Called when a analyze is done on a plugin 
     * @param SupportPluginManagerEvent event 
     */
    public void onAnalyzerDone(SupportPluginManagerEvent event) {
        
        String treePath = event.getPluginManager().getTreePath();
        
        // Events for plugins without a row, such as ones filtered out by reloadPlugins, are
        // ignored.
        int rowNum = this.getRowNumber(treePath);
        if(rowNum != -1){
            // Green when every result is OK, red otherwise.
            if(event.getPluginManager().isAllResultsOK()){
                this.setValueAt(this.mm_imageSucess,rowNum, 0);
            }else{
                this.setValueAt(this.mm_imageFailed,rowNum, 0);
            }
        }
    }
    
	/** 
	 * Called before a analyze is started on a plugin
     * @param SupportPluginManagerEvent event 
	 */
    public void onBeforeAnalyzerStart(SupportPluginManagerEvent event) {
        
        
        // Shows the working icon until the matching done event replaces it.
        String treePath = event.getPluginManager().getTreePath();
        
        int rowNum = this.getRowNumber(treePath);
        if(rowNum != -1){
                this.setValueAt(this.mm_imageWorking,rowNum, 0);
        }
        
    }

	/** 
	 * Called after a fix is done on a plugin
     * @param SupportPluginManagerEvent event 
	 */
    public void onFixAllDone(SupportPluginManagerEvent event) {
        
        String treePath = event.getPluginManager().getTreePath();
        
        int rowNum = this.getRowNumber(treePath);
        if(rowNum != -1){
            if(event.getPluginManager().isAllResultsOK()){
                this.setValueAt(this.mm_imageSucess,rowNum, 0);
            }else{
                this.setValueAt(this.mm_imageFailed,rowNum, 0);
            }
        }
        
    }

	/** 
	 * Called before a fix is started on a plugin
	 * @param SupportPluginManagerEvent event 
	 */
    public void onBeforeFixAllStart(SupportPluginManagerEvent event) {
        
        String treePath = event.getPluginManager().getTreePath();
        
        int rowNum = this.getRowNumber(treePath);
        if(rowNum != -1){
                this.setValueAt(this.mm_imageWorking,rowNum, 0);
        }
    
        
    }
    
	
    public void onFixComponentDone(SupportPluginManagerEvent event, Result result) {
        
    }
    
    public void onBeforeFixComponentStart(SupportPluginManagerEvent event, Result result) {
        
    }
    
    public void onPluginCleared(SupportPluginManagerEvent event) {
        
    }
    
    public void onMessageAdded(String message) {
        
    }
    
    public void onResultAdded(SupportPluginManagerEvent event, Result result) {
        
    }
    
    public void onResultChanged(SupportPluginManagerEvent event, Result result) {
        
    }
    
    public void onReloadResults(SupportPluginManagerEvent event) {
        
    }
    
    // Cached column classes used by getColumnClass
	static Class imageIconClass;

	static Class  booleanClass ;
	
	static Class stringClass;
	
    
	/**
	 * @param className
	 * @return the class with the given name
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// A missing standard class is rethrown as an Error so getColumnClass needs no checked
			// exception.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
    
}
