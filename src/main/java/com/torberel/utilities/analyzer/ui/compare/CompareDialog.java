/*
 * Lets the user pick a left and a right base path and opens a CompareTreesPanel on them. On
 * construction it lays out the form and copies the analyzer panel's plugin viewers into two
 * structures: a map from root name to key-to-Plugin maps, and a sorted set of every key and its
 * slash-separated prefixes. It then shows the dialog and creates the BrowseForFolder, which shares
 * those sorted names. Any edit to either text field, typed or filled from the browse dialog,
 * re-runs validation through the document listener. OK is enabled only when both paths resolve to
 * a known root and name, and it hands the plugin map and both texts to CompareTreesPanel before
 * closing the dialog.
 */
package com.torberel.utilities.analyzer.ui.compare;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.ui.AnalyzerPanel;
import com.torberel.utilities.analyzer.ui.Messages;
import com.torberel.utilities.analyzer.ui.PlugInViewer;
import com.torberel.utilities.analyzer.ui.view.Plugin;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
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

public class CompareDialog extends JPanel implements DocumentListener
{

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
   * Root name to a HashMap of plugin key to Plugin, built by fillPluginsHashMap and handed whole
   * to CompareTreesPanel and to isFiledsValid's root lookup.
   */
  private HashMap mm_pluginsArrayList = new HashMap();
  /**
   * Plugin keys and their prefixes, each stored as key to itself so the TreeMap keeps them sorted;
   * shared with BrowseForFolder and used by isFiledsValid to accept path remainders.
   */
  private TreeMap mm_sortedNames = new TreeMap();

  /**
   * jbInit runs first so the form exists and the plugin data is loaded before the dialog is built;
   * an exception there is only logged, and construction carries on with a partly built form.
   */
  public CompareDialog(Frame owner, AnalyzerPanel _panel)
  {
    mm_analyzerPanel = _panel;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }

    // JDialog(Frame) is non-modal, so the setVisible call in centerDialog returns at once and
    // BrowseForFolder is created right after the dialog appears.
    mm_dialog = new JDialog(owner);
    mm_dialog.getContentPane().add(this);
    centerDialog();
    mm_browseForFolder = new BrowseForFolder(this,mm_dialog,_panel,mm_sortedNames);
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    mm_labelLeftBase.setText(Messages.getMessage("compare.label.leftBase"));
    mm_labelRightBase.setText(Messages.getMessage("compare.label.rightBase"));
    mm_browseButtonLeftBase.setText(Messages.getMessage("button.brows"));
    mm_browseButtonRightBase.setText(Messages.getMessage("button.brows"));
    mm_buttonOK.setText(Messages.getMessage("button.ok"));
    // OK stays disabled until a document edit makes isFiledsValid return true.
    mm_buttonOK.setEnabled(false);
    mm_buttonCancel.setText(Messages.getMessage("button.cancel"));
    mm_labelExplanation.setText(Messages.getMessage("compare.explainDialog"));
    // Grid rows: row 0 holds the explanation across five columns, row 1 the left label, row 2 the
    // left field and its browse button, row 3 the right label and row 4 the right field and its
    // browse button. Row 5 holds the button panel, which takes all spare height because it alone
    // has a vertical weight.
    this.add(mm_labelLeftBase,  new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 68, -3));
    this.add(mm_labelRightBase,  new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 35, 0));
    this.add(mm_browseButtonRightBase,  new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 16, -3));
    this.add(mm_browseButtonLeftBase,  new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 19, -1));
    this.add(mm_fieldLeft,  new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 413, 1));
    this.add(mm_labelExplanation,  new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 445, 27));
    this.add(mm_fieldRight,  new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 411, 1));
    this.add(mm_buttonsPanel,  new GridBagConstraints(0, 5, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 40));
    // Every insert or removal in either field's document calls back into this panel and re-checks
    // OK.
    mm_fieldLeft.getDocument().addDocumentListener(this);
    mm_fieldRight.getDocument().addDocumentListener(this);
    mm_buttonsPanel.setLayout(new FlowLayout());
    mm_buttonsPanel.add(mm_buttonOK);
    mm_buttonsPanel.add(mm_buttonCancel);
    setActions();
    // Reads mm_analyzerPanel, so it depends on the constructor having set that field before
    // calling jbInit.
    fillPluginsHashMap();
  }

  private void setActions()
  {
    mm_browseButtonLeftBase.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseButtonLeftBase_actionPerformed(e);
      }
    });

    mm_browseButtonRightBase.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseButtonRightBase_actionPerformed(e);
      }
    });

    mm_buttonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonCancel_actionPerformed(e);
      }
    });

    mm_buttonOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buttonOK_actionPerformed(e);
      }
    });
  }

  /**
   * Walks each root of the analyzer panel's viewer map and rebuilds it as key to Plugin, taking
   * each Plugin from its PlugInViewer. Every key also goes into mm_sortedNames through
   * CompareHelper, so names from all roots end up in one set. Clearing mm_sortedNames first keeps
   * it limited to the viewers present now.
   */
  private void fillPluginsHashMap()
  {
    mm_sortedNames.clear();
    HashMap list = mm_analyzerPanel.getPluginMapViewers();
    Iterator keys = list.keySet().iterator();
    while (keys.hasNext())
    {
      String rootName = (String) keys.next();
      HashMap panelMap = (HashMap) list.get(rootName);
      Iterator it = panelMap.keySet().iterator();
      HashMap newHashMap = new HashMap();
      while (it.hasNext())
      {
        String key = (String) it.next();
        Plugin plugin = ((PlugInViewer) panelMap.get(key)).getPluginInfo();
        newHashMap.put(key, plugin);
        CompareHelper.addNameToTree(mm_sortedNames, key);
      }
      mm_pluginsArrayList.put(rootName, newHashMap);
    }
  }

  private void addNameToTree(String key)
  {
    int start = -1;

    mm_sortedNames.put(key, key);

    while ((start = key.indexOf("/", start+ 1)) != -1)
    {
      mm_sortedNames.put(key.substring(0, start), key.substring(0,start));
    }
  }

  public HashMap getPluginsMap()
  {
    return mm_pluginsArrayList;
  }

  /**
   * Sets a fixed 600 by 270 size and centres the dialog within the owner's width and height,
   * clamping the size used in the sums to the owner's. For an owner of 1000 by 700 the location is
   * (200, 215); an owner 500 wide gives an x of 0.
   */
  private void centerDialog()
  {
    mm_dialog.setSize(600, 270);
    Dimension screenSize = mm_dialog.getOwner().getSize();
    Dimension frameSize = mm_dialog.getSize();
    if (frameSize.height > screenSize.height)
    {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width)
    {
      frameSize.width = screenSize.width;
    }
    mm_dialog.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
    mm_dialog.setVisible(true);
  }

  private void buttonCancel_actionPerformed(ActionEvent e)
  {
    mm_dialog.dispose();
  }

  /**
   * The selected path is read after showDialog returns; when it is null the field keeps its old
   * text. setText fires the document listener, so OK is re-checked.
   */
  private void browseButtonLeftBase_actionPerformed(ActionEvent e)
  {
    mm_browseForFolder.showDialog(true);
    if (mm_browseForFolder.getSelectedPath() != null)
    {
      mm_fieldLeft.setText(mm_browseForFolder.getSelectedPath());
    }
  }

  /**
   * Same as the left browse button, but fills the right field.
   */
  private void browseButtonRightBase_actionPerformed(ActionEvent e)
  {
    mm_browseForFolder.showDialog(true);
    if (mm_browseForFolder.getSelectedPath() != null)
    {
      mm_fieldRight.setText(mm_browseForFolder.getSelectedPath());
    }
  }

  /**
   * Passes the field texts as typed, the plugin map and the browser's tabbed pane; the dialog is
   * disposed once the CompareTreesPanel constructor returns.
   */
  private void buttonOK_actionPerformed(ActionEvent e)
  {
    new CompareTreesPanel(mm_pluginsArrayList, mm_browseForFolder.getTabbedPane(), mm_fieldLeft.getText(), mm_fieldRight.getText());
    mm_dialog.dispose();
  }

  /**
   * All three document callbacks do the same work: recompute whether OK may be pressed.
   */
  public void changedUpdate(DocumentEvent e)
  {
    mm_buttonOK.setEnabled(isFiledsValid());
  }

  public void insertUpdate(DocumentEvent e)
  {
    mm_buttonOK.setEnabled(isFiledsValid());
  }

  public void removeUpdate(DocumentEvent e)
  {
    mm_buttonOK.setEnabled(isFiledsValid());
  }

  /**
   * Each field's trimmed text must begin with a root found in mm_pluginsArrayList through
   * CompareHelper.getRoot. Once CompareHelper.removeAnalyzerRootPath strips that root, the
   * remainder must be empty or one of mm_sortedNames. Both fields must pass.
   */
  private boolean isFiledsValid()
  {
    String leftText = mm_fieldRight.getText().trim();
    String rightText = mm_fieldLeft.getText().trim();

    String leftRoot = CompareHelper.getRoot(leftText);
    String rightRoot = CompareHelper.getRoot(rightText);

    HashMap leftMap = (HashMap)mm_pluginsArrayList.get(leftRoot);
    HashMap rightMap = (HashMap)mm_pluginsArrayList.get(rightRoot);

    // An unknown root on either side returns false without checking names.
    if ( (leftMap == null) || (rightMap == null ) )
    {
      return false;
    }

    // here we know that leftRoot and rightRoot exists ,
    // so to continue we have to remove this root name from left/right
    // text and to check if the rest of the left/right text is correct
    leftText = CompareHelper.removeAnalyzerRootPath(leftText);
    rightText = CompareHelper.removeAnalyzerRootPath(rightText);

    boolean isLeftOK = false;

    // An empty remainder is accepted, so a path naming only a root is valid.
    if ( mm_sortedNames.keySet().contains(leftText) || (leftText.equals("")) )
    {
      isLeftOK = true;
    }

    boolean isRightOK = false;

    if ( mm_sortedNames.keySet().contains(rightText) || (rightText.equals("")) )
    {
      isRightOK = true;
    }

    return (isRightOK && isLeftOK);
  }
}
