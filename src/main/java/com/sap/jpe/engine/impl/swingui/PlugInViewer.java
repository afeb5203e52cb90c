/*
 * Shows one plugin's results in a panel with a table above a vertical split and three text tabs
 * below it (Description, Messages, Result). When built from a plugin manager, the panel fills the
 * description text and registers itself as a listener, so manager events drive the table.
 * onBeforeAnalyzerStart resets the columns, onResultAdded appends a row whose ID is its row index,
 * and onResultChanged finds that row again by ID and rewrites it. Selecting a row copies its
 * column values into the Result tab. getPluginInfo packs the description, rows, headers and state
 * into a Plugin. The second constructor wraps a ready table without a manager, so no events arrive
 * and the description stays empty.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomSplitPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomTabbedPane;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.swingui.view.Plugin;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Plugin Viewer panel - panel that shows the plugin results
 */
public class PlugInViewer extends JPanel implements ISupportPluginManagerListener
{
  
  /**
   * Tabs are added in init in the order Description, Messages, Result, so the Result tab is at
   * index 2, which rowSelected relies on.
   */
  CustomTabbedPane mm_tabs = new CustomTabbedPane();
  /**
   * Every method casts this table's model to DefaultTableModel, so the table passed in or built
   * here must use one.
   */
  JTable mm_table = null;
  ImageIcon m_imageFailed;
  ImageIcon m_imageDontContinue; 
  ImageIcon m_imageSucess; 
  ImageIcon mm_imageDontContinue;
  ImageIcon mm_info;

  /**
   * Created in init, which both constructors call, so the divider accessors work only after
   * construction.
   */
  CustomSplitPane mm_split = null;

  JTextArea mm_messages = new JTextArea();
  JTextArea mm_result = new JTextArea();
  JTextArea mm_description = new JTextArea();
  IPluginManager mm_pluginManager = null;
  /**
   * setColumnWidth only widens a column when the new width is strictly below this limit.
   */
  private int mm_colMaxSize = 500;  

  private String mm_name = "";
  /**
   * Set from the manager's result on every added or changed result and reset to -1 by
   * onPluginCleared; while it is -1, getPluginInfo derives the state from the row icons.
   */
  private int mm_state = -1; /* the state of the plugin, -1 until it is known */  
   
  /**
   * Integer.parseInt throws NumberFormatException if the "font.size" message is not an integer,
   * which fails construction of the panel.
   */
  private Font mm_font = new Font(Messages.getMessage("font.name"), Font.PLAIN, Integer.parseInt(Messages.getMessage("font.size"))); 

  private Plugin mm_plugin = new Plugin();  

  /**
   * C-tor
   */
  public PlugInViewer(IPluginManager manager)
  {
    super();    
    // Called before mm_pluginManager is set, so it reads only its parameter; mm_description
    // already exists as a field initializer.
    this.setPluginDescription(manager);    
    mm_name = manager.getTreePath(); 
    mm_pluginManager = manager;
    // From here on the manager's analyze events reach this panel's listener methods.
    mm_pluginManager.addAnalyzerListener(this);
    mm_table = new PluginTable(manager);
    GuiHelper helper = new GuiHelper();
    helper.addMouseListenerToHeaderInTable(mm_table);
    
    // Must run after mm_table is assigned, because init wraps the table in a scroll pane and
    // attaches the selection listener to it.
    init();
  }
  
  /**
   * C-tor
   */
  public PlugInViewer(JTable table, String name)
  {
    super();
    // No manager is kept or listened to here, so getPluginManager returns null and the caller
    // fills the table.
    mm_table = table;
    mm_name = name;
    GuiHelper helper = new GuiHelper();
    helper.addMouseListenerToHeaderInTable(mm_table);
    init();
  }

  
  public int getDividerLocation() { 
    return mm_split.getDividerLocation();
  }
  
  public void setDividerLocation(int location) { 
      mm_split.setDividerLocation(location);  
  }
  
  /**
   * Return the description text area
   */
  public JTextArea getDescriptionArea()
  {
    return mm_description;
  }

  /**
   * Return the messages text area
   */
  public JTextArea getMessagesArea()
  {
    return mm_messages;
  }

  /**
   * clear plugin viewer resutls
   */
  public void clear()
  {
    DefaultTableModel model = (DefaultTableModel) mm_table.getModel();
    // An empty column vector also removes all columns; the description text is kept.
    model.setDataVector(new Vector(), new Vector());
    mm_messages.setText(""); 
    mm_result.setText("");      
  }  

  /**
   * return the plugin manager 
   */
  public IPluginManager getPluginManager() { 
      return mm_pluginManager;
  }
  
  /**
   * Init the maneger description
   */
  private void setPluginDescription(IPluginManager manager)
  {
    // Builds the text as a Version line, then optional sections for libraries, dependencies and
    // required properties, then a newline and the manager's own description.
    String description = "Version: " + manager.getVersion() + "\n";
    
    URL[] urls = manager.getLibraries();   
    if (urls != null && urls.length != 0)
    {
      description += "Loaded with Libraries: " + "\n";
      for(int i = 0; i < urls.length; i++)
      {
        description += "   " + urls[i].toString() + "\n";  
      }
    }

    Vector analyzeDependencies = manager.getAnalyzeDependencies(); 
    // Each section is skipped when its collection is null or empty.
    if (analyzeDependencies != null && !analyzeDependencies.isEmpty())
    {
      description += "Dependencies: " + "\n";
      Iterator it =  analyzeDependencies.iterator();
      while(it.hasNext())
      {
        String dependencie = (String)it.next(); 
        description += "   " +  dependencie + "\n"; 
      }        
    }
    
    HashMap javaPropertiesMap = manager.getRqueredJavaProperties();
    if (javaPropertiesMap != null && !javaPropertiesMap.keySet().isEmpty())
    {
      Iterator it =  javaPropertiesMap.keySet().iterator();      
      description += "Rquered Java Properties: " + "\n";      
      
      while(it.hasNext())
      {
        String propertyName = (String)it.next(); 
        // Values are joined as "'a' OR 'b'", and no newline follows the last value, so the next
        // property or the final newline comes right after it.
        description += "   '" +   propertyName + "' name need to match one of the followin: ";
        // Map values must be Vectors, otherwise the cast throws ClassCastException.
        Vector values = (Vector)javaPropertiesMap.get(propertyName); 
        int valuesLength = values.size(); 
        for(int i = 0; i < valuesLength; i++) { 
          description += "'" + values.get(i) + "'"; 
          if (i != valuesLength - 1) { 
            description += " OR ";
          }
        }
      }       
    }   

    description += "\n" + manager.getDescription();
    mm_description.setText(description);
  }

  /**
   * layout this container 
   */
  private void init()
  {    
    CustomJScrollPane tableContainer = new CustomJScrollPane(mm_table);
    // Vertical split: the scrolled table on top, the tabs below.
    mm_split = new CustomSplitPane(JSplitPane.VERTICAL_SPLIT, tableContainer, mm_tabs);
    mm_tabs.addTab("Description", new CustomJScrollPane(mm_description)); 
    mm_tabs.addTab("Messages", new CustomJScrollPane(mm_messages));
    mm_tabs.addTab("Result", new CustomJScrollPane(mm_result));

    this.setLayout(new BorderLayout());
    this.add(mm_split);

    /* when row is traversed show the information */
    mm_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    //Ask to be notified of selection changes.
    ListSelectionModel selectionModel = mm_table.getSelectionModel();
    // With single selection, the minimum selected index is the one selected row.
    selectionModel.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // An empty selection, as after clear, leaves the Result text as it is.
        if (!lsm.isSelectionEmpty())
        {
          int selectedRow = lsm.getMinSelectionIndex();
          rowSelected(selectedRow);
        }
      }
    });
    
    m_imageFailed = IconsInstance.getIconsInstance().getFailedResultIcon();
    m_imageSucess = IconsInstance.getIconsInstance().getOkResultIcon();
    mm_imageDontContinue = IconsInstance.getIconsInstance().getImageDontContinue();
    mm_info = IconsInstance.getIconsInstance().getImageInfo(); 
    
    GuiHelper helper = new GuiHelper();
    helper.setFont(this);
    
  }

  /**
   * This methods handles a selection that was done on the table
   * synch the result with the row selected
   */
  private void rowSelected(int selectedRow)
  {
    mm_result.setText("");
    // Brings the Result tab to the front; index 2 follows the tab order in init.
    mm_tabs.setSelectedIndex(2); // set the result

    DefaultTableModel model = (DefaultTableModel) mm_table.getModel();

    String result = "";
    //notice that we start from 1 and not from 0
    for (int i = 1; i < model.getColumnCount(); ++i)
    {
      result += model.getColumnName(i) + " : ";
      Object obj = model.getValueAt(selectedRow, i);
      if (obj != null)
      {
        result += model.getValueAt(selectedRow, i).toString() + "\n";
      }
      else
      {
        result += "\n";
      }
    }
    mm_result.setText(result);
  }


  /**
   *ISupportPluginManagerListener
   */
  public void onAnalyzerDone(SupportPluginManagerEvent e)
  {
  }


  /**
   *ISupportPluginManagerListener
   */
  public void onBeforeAnalyzerStart(SupportPluginManagerEvent e)
  {    
    DefaultTableModel model = (DefaultTableModel) mm_table.getModel();
    model.setDataVector(new Vector(), new Vector());    
    // The first three columns are fixed, so plugin-specific columns start at index 3, the offset
    // used by onResultAdded and onResultChanged.
    model.addColumn("Status");  // add image column 
    model.addColumn("ID"); // add id column 
    model.addColumn("Description"); // add  description column 
    Vector cols = e.getPluginManager().getColumnNames(); 
    if (cols != null) { 
      for(int i = 0; i < cols.size(); i++) { 
        model.addColumn((String) cols.get(i)); 
      }
    }  
    // Keeps the icon column narrow.
    mm_table.getColumnModel().getColumn(0).setMaxWidth(56);
    mm_table.getColumnModel().getColumn(0).setWidth(55);    
  }

  /**
   *ISupportPluginManagerListener
   */
  public void onFixAllDone(SupportPluginManagerEvent e)
  {
  }


  /**
   *ISupportPluginManagerListener
   */
  public void onBeforeFixAllStart(SupportPluginManagerEvent e)
  {
  }

  /**
   *ISupportPluginManagerListener
   */
  public void onFixComponentDone(SupportPluginManagerEvent e, Result data)
  {
  }


  /**
   *ISupportPluginManagerListener
   */
  public void onBeforeFixComponentStart(SupportPluginManagerEvent e, Result data)
  {
  }


  /**
   *ISupportPluginManagerListener
   */
  public void onMessageAdded(String status)
  {
    String message = mm_messages.getText();
    // Each status is appended as its own line, and the whole text is set again each time.
    message += status + "\n";
    mm_messages.setText(message);
  }

  /**
   *ISupportPluginManagerListener
   */
  public void onResultAdded(SupportPluginManagerEvent e, Result data)
  {
    DefaultTableModel model = (DefaultTableModel) mm_table.getModel();
    Vector v = new Vector();
    // The success flag picks the icon stored in column 0.
    ImageIcon icon = IconsInstance.getIconsInstance().getImageByResult(data.isSuccess());
    v.add(icon);
    // The ID is the row count before addRow, so the third result gets ID 2; it is stored on the
    // Result and as a string in column 1 so onResultChanged can find the row.
    data.setID(model.getRowCount());  
    v.add(new Integer(model.getRowCount()).toString());  
    v.add(data.getDescription());
    // Row data values fill the columns from index 3 on, in order.
    if (data.getRowData() != null) { 
      for(int i = 0; i < data.getRowData().size(); i++) { 
        v.add(data.getRowData().get(i)); 
      }
    }  
    model.addRow(v);
        
    // The state follows the manager after every added row.
    this.setState(e.getPluginManager());
  }

  /**
   * set the size of the specified header
   */
  private void setHeaderSize(int pColumn, String value)
  {
    if (value != null)
    {
      FontMetrics metrics = getFontMetrics(getFont());
      // Width is the text's pixel width plus twice the column margin.
      int width = metrics.stringWidth(value) + 2 * mm_table.getColumnModel().
          getColumnMargin();
      setColumnWidth(pColumn, width);
    }
  }

  /**
   * set a column width
   */
  private void setColumnWidth(int pColumn, int pWidth)
  {
    TableColumnModel colModel = mm_table.getColumnModel();
    // Uses the non-short-circuit & so both tests always run; the column grows only if wider than
    // its preferred width and below mm_colMaxSize, plus 4 pixels, e.g. preferred 75 and width 120
    // give 124.
    if (((pWidth > colModel.getColumn(pColumn).getPreferredWidth()) &
         (pWidth < mm_colMaxSize)))
    {
      colModel.getColumn(pColumn).setPreferredWidth(pWidth + 4);
    }
  }

  /**
   * return the max column size
   */
  private int getMaxSystemcolSize()
  {
    //TODO fix this method to the right size
    String value =
        "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
    FontMetrics metrics = mm_table.getGraphics().getFontMetrics();
    return metrics.stringWidth(value) + 2 *
        mm_table.getColumnModel().getColumnMargin();
  }

  /**
   *ISupportPluginManagerListener
   */
  public void onResultChanged(SupportPluginManagerEvent e, Result data)
  {
    DefaultTableModel model = (DefaultTableModel) mm_table.getModel();
    // Finds the row by the ID text that onResultAdded stored in column 1.
    int rowNum = getRowNumByID(data.getID());
    // The icon comes from data.isSuccess, as in onResultAdded.
    ImageIcon icon = IconsInstance.getIconsInstance().getImageByResult(data.isSuccess()); 

    // Rewrites the icon, the description and the data columns from index 3, and leaves the ID
    // column unchanged.
    model.setValueAt(icon, rowNum, 0); 
    model.setValueAt(data.getDescription(), rowNum, 2); 
    if (data.getRowData() != null) {                 
      for(int i = 0; i < data.getRowData().size(); i++) { 
        model.setValueAt(data.getRowData().get(i), rowNum, 3 + i);   
      } 
    }    
    this.setState(e.getPluginManager());
  }
  
  /**
   * set the current panel state based on the manager state
   */
  private void setState(IPluginManager manager) { 
      // Takes whatever getResult reports.
      mm_state = manager.getResult();  
  }
  
  /**
   * return the plugin results into Plugin object 
   */
  public Plugin getPluginInfo() { 
      Plugin plugin = new Plugin();
      plugin.setDescription(getDescriptionArea().getText()); 
      plugin.setName(mm_name);  
      DefaultTableModel model = (DefaultTableModel) mm_table.getModel();      
      // getDataVector is the model's own row vector, so the Plugin receives the live rows.
      Vector rows = model.getDataVector();
      Vector columns = new Vector(); 
      // Headers are read from the column model in display order, each cast to String.
      Enumeration enum1 = mm_table.getColumnModel().getColumns();
      while (enum1.hasMoreElements()) {
          columns.add((String)((TableColumn) enum1.nextElement()).getHeaderValue());
      }
      plugin.setRows(rows); 
      plugin.setColumnNames(columns);
          
      // A state of -1 means no manager result has arrived, as with a table passed to the second
      // constructor, so it is derived from the icons and kept in mm_state.
      if (mm_state == -1) { 
          mm_state = this.resolveState(); 
      }
      plugin.setState(mm_state); 
      return plugin; 
  }
  
  /**
   * return the state resolved from the result rows 
   */
   private int resolveState() { 
      DefaultTableModel model = (DefaultTableModel) mm_table.getModel();      
      Vector rows = model.getDataVector();
      for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
          Vector row = (Vector) iterator.next();
          // Each row's status icon is mapped back to a state and combined with the running
          // mm_state, which starts at -1.
          int state = IconsInstance.getIconsInstance().getResultByImage((ImageIcon)row.get(0));
          mm_state = PluginsHelper.resolveState(state, mm_state); 
          
      } 
      return mm_state; 
  }
  
  /**
   * return the row number based on the ID 
   */
  private int getRowNumByID(int id) { 
      // Returns the first view row whose column-1 text parses to the ID, or -1; text that is not a
      // number throws NumberFormatException.
      for(int i = 0 ; i < mm_table.getRowCount(); i++) { 
          String numStr = (String)mm_table.getValueAt(i, 1); 
          int val = (new Integer(numStr)).intValue();
          if (val == id) { 
              return i; 
          }
      }
    
      return -1; 
  }

  /**
   *ISupportPluginManagerListener
   */
  public void onPluginCleared(SupportPluginManagerEvent e) {     
      this.clear();
      // With the state reset, the next result or getPluginInfo sets it again.
      mm_state = -1;   
  }  
  
  /**
   *ISupportPluginManagerListener
   */
  public void onReloadResults(SupportPluginManagerEvent e) {     
  } 
}
