/*
 * Shows a panel, meant for a dialog, with one tab per plug-in tree copied from an analyzer panel
 * and an optional results tab filled from result XML files, so the user can pick a tree path. The
 * constructor copies every tree and wires the buttons, and showDialog then wraps the panel in a
 * JDialog that is sized and centered against the owner's own owner. OK turns the selection in the
 * current tab into a slash-separated path in mm_selectedPath and disposes the dialog, while Cancel
 * only disposes it. Loading a file adds its plug-ins under a unique folder name to the results
 * tree, to the compare dialog's plug-in map and to the shared sorted-name map.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.swingui.AnalyzerPanel;
import com.sap.jpe.engine.impl.swingui.GuiHelper;
import com.sap.jpe.engine.impl.swingui.Messages;
import com.sap.jpe.engine.impl.swingui.PluginTree;
import com.sap.jpe.engine.impl.swingui.PluginTreeModel;
import com.sap.jpe.engine.impl.swingui.PluginsHelper;
import com.sap.jpe.engine.impl.swingui.custom.CustomJButton;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomTabbedPane;
import com.sap.jpe.engine.impl.swingui.custom.Icons;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.swingui.interfaces.ITreeNode;
import com.sap.jpe.engine.impl.swingui.view.Plugin;
import com.sap.jpe.engine.impl.xml.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
 * BrowseForFolder class is a dialog that enables to browse  the plug-in tree.
 */
public class BrowseForFolder extends javax.swing.JPanel {
    private AnalyzerPanel mm_analyzerPanel = null; //the compared panel
    private JTree mm_tree = null;
    private CustomTabbedPane mm_tabbedPane = new CustomTabbedPane();
    private JPanel mm_buttonsPanel = new JPanel(new FlowLayout());
    private JButton mm_okButton = new JButton(Messages.getMessage("button.ok"));
    private JButton mm_cancelButton = new JButton(Messages.getMessage("button.cancel"));
    private JPanel mm_upperPanel = new JPanel(new FlowLayout());
    private CustomJButton mm_load = null;
    private Icons mm_icons = new Icons();
    private CustomJButton mm_expandTreeButton = new CustomJButton(mm_icons.getExpandtreeImage());
    private CustomJButton mm_collapseTreeButton = new CustomJButton(mm_icons.getColapstreeImage());
    /**
     * Owner of the JDialog built in showDialog; centerDialog uses the size of this owner's own
     * owner, so that owner must exist.
     */
    private Dialog mm_owner = null;
    private String mm_selectedPath = null; //the selected path.
    /**
     * Created anew by each showDialog call and disposed by the OK and Cancel handlers.
     */
    private JDialog mm_dialog = null;
    /**
     * Supplies the plug-in map that loadXML checks for taken folder names and adds each loaded
     * file's plug-ins to.
     */
    private CompareDialog mm_compareDialog = null;
    private JToolBar mm_toolBar = new JToolBar();
    /**
     * Sorted name map passed in by the caller; loadXML adds every loaded "folder/plug-in" path to
     * it through CompareHelper.
     */
    private TreeMap mm_sortedNames = null;

    /**
     * constructor.
     * @param owner the owner dialog.
     * @param analyzerPanel the compared analyzer panel.
     */
    public BrowseForFolder(CompareDialog compareDialog, Dialog owner, AnalyzerPanel analyzerPanel, TreeMap sortedNames) {
        mm_analyzerPanel = analyzerPanel;
        mm_compareDialog = compareDialog;
        mm_sortedNames = sortedNames;
        mm_owner = owner;

        CustomTabbedPane tabbedPane = new CustomTabbedPane();

        //run on the tree tabs and add them to new one
        int tabCount = analyzerPanel.getTreeTabbedPane().getTabCount();

        // Each analyzer tab must be a CustomJScrollPane whose view is a PluginTree, or the casts
        // below throw ClassCastException.
        for(int i = 0; i < tabCount; i++) {
            Component comp = analyzerPanel.getTreeTabbedPane().getComponent(i);
            String title = analyzerPanel.getTreeTabbedPane().getTitleAt(i);
            CustomJScrollPane customJScrollPane = (CustomJScrollPane)comp;
            addTreeToTab(title, (PluginTree)customJScrollPane.getView());
        }

        this.setLayout(new BorderLayout());
        this.add(tabbedPane, BorderLayout.CENTER);
        this.add(mm_buttonsPanel, BorderLayout.SOUTH);
        this.add(mm_toolBar, BorderLayout.NORTH);
        mm_load = new CustomJButton(IconsInstance.getIconsInstance().getAddResultsIcon());
        mm_load.setToolTipText(Messages.getMessage("compare.toolTip.loadResults"));
        mm_toolBar.add(mm_load);
        mm_toolBar.add(mm_expandTreeButton);
        mm_toolBar.add(mm_collapseTreeButton);

        mm_buttonsPanel.add(mm_okButton);
        mm_buttonsPanel.add(mm_cancelButton);
        // Added without a constraint, which BorderLayout treats as CENTER, so mm_tabbedPane takes
        // the center slot set earlier.
        this.add(mm_tabbedPane);
        this.setActions();
    }

    /**
     * @return CustomTabbedPane instance.
     */
    public CustomTabbedPane getTabbedPane() {
        return mm_tabbedPane;
    }

    /**
     * show the dialog.
     * @param isModal whether to be a modal dialog.
     */
    public void showDialog(boolean isModal) {
        // With isModal true, setVisible in centerDialog blocks until OK or Cancel disposes the
        // dialog, so a caller can read getSelectedPath right after this returns.
        mm_dialog = new javax.swing.JDialog(mm_owner);
        mm_dialog.getContentPane().add(this);
        mm_dialog.setModal(isModal);
        centerDialog();
    }

    /**
     * @return the selected path
     */
    public String getSelectedPath() {
        // Null until OK is pressed, and also null when OK produces an empty path.
        return mm_selectedPath;
    }

    /**
     * @return the selected tab.
     */
    public int getSelectedTabIndex() {
        return mm_tabbedPane.getSelectedIndex();
    }

    /**
     * @return selected tab name.
     */
    public String getSelectedTabName() {
        return mm_tabbedPane.getTitleAt(mm_tabbedPane.getSelectedIndex());
    }

    /**
    * center the dialog.
    */
    private void centerDialog() {
        mm_dialog.setSize(300, 400);
        // Size of the owner's owner window, not of the screen; for a 1000x800 window the 300x400
        // dialog is placed at (350, 200).
        Dimension screenSize = mm_dialog.getOwner().getOwner().getSize();
        Dimension frameSize = mm_dialog.getSize();

        // Clamping each dimension keeps the centering offsets computed below from going negative.
        if(frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }

        if(frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        mm_dialog.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        mm_dialog.setVisible(true);
    }

    /**
     * handle the dialog's buttons actions.
     */
    private void setActions() {
        mm_load.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    loadButton_actionPerformed(e);
                }
            });

        mm_collapseTreeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    collapseTree_actionPerformed(e);
                }
            });

        mm_expandTreeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    expandTreeButton_actionPerformed(e);
                }
            });

        mm_okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });

        mm_cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
    }

    private void cancelButton_actionPerformed(ActionEvent e) {
        // Cancel leaves mm_selectedPath as it was, so a dialog that was never confirmed reports
        // null.
        mm_dialog.dispose();
    }

    private void okButton_actionPerformed(ActionEvent e) {
        // Works on the tab shown now; its view is cast to a PluginTree.
        CustomJScrollPane scroll = (CustomJScrollPane)mm_tabbedPane.getSelectedComponent();
        PluginTree tree = (PluginTree)scroll.getView();

        // With nothing selected, the root is selected, so the path built below always has a
        // selection path to read.
        if(null == tree.getSelectionPath()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
            tree.setSelectionPath(new TreePath(node));
        }

        //if root is visible then add root's node +"/" to the path
        if(true == tree.isRootVisible()) {
            String rootName = ((TreeNode)tree.getModel().getRoot()).toString();
            mm_selectedPath = new StringBuffer().append(rootName).append("/").append(tree.getPath(tree.getSelectionPath().toString())).toString();
        }
        else {
            mm_selectedPath = tree.getPath(tree.getSelectionPath().toString());
        }

        //if no node was selected and only the root - then set slectedPath to null
        if((null != mm_selectedPath) && (true == mm_selectedPath.equals(""))) {
            mm_selectedPath = null;
        }

        // Drops one trailing slash; for example, "Results/" becomes "Results", and a null path
        // stays null.
        mm_selectedPath = removeLastSlash(mm_selectedPath);

        mm_dialog.dispose();
    }

    /**
    * remove the last "/" from the path
    * @param path the path.
    * @return the path.
    */
    private String removeLastSlash(String path) {
        if(null == path) {
            return null;
        }

        // Only one character is cut, so "a//" becomes "a/".
        if(true == path.endsWith("/")) {
            return path.substring(0, (path.length() - 1));
        }
        else {
            return path;
        }
    }

    /**
     * collapse tree.
     */
    private void collapseTree_actionPerformed(ActionEvent e) {
        // Acts only on the tree of the selected tab; trees in other tabs keep their expansion
        // state.
        PluginTree tree = ((PluginTree)(((CustomJScrollPane)mm_tabbedPane.getSelectedComponent()).getView()));
        tree.collapseAll();
    }

    /**
     * expand tree.
     */
    private void expandTreeButton_actionPerformed(ActionEvent e) {
        PluginTree tree = ((PluginTree)(((CustomJScrollPane)mm_tabbedPane.getSelectedComponent()).getView()));
        tree.expandAll();
    }

    /**
    * load xml file button action.
    */
    private void loadButton_actionPerformed(ActionEvent e) {
        // A null name means no file was chosen, and nothing is loaded.
        String fileName = browsForXMLFile();

        if(null != fileName) {
            loadXML(fileName);
        }
    }

    /**
     * add tree nodes ==> all of them, even if not all the plug-ins are selected.
     * @param title the title of the tree
     * @param tree the PluginTree instance that contains the plugins.
     */
    private void addTreeToTab(String title, PluginTree tree) {
        // Copies each node name and state into a new model rooted at a node named after the tab,
        // so the dialog's tree shares no model with the analyzer's tree; root visibility is taken
        // from the source tree.
        PluginTreeModel treeModel = (PluginTreeModel)tree.getModel();
        HashMap map = treeModel.getTreeNodeMap();
        Iterator it = map.keySet().iterator();
        PluginTreeModel newTreeModel = new PluginTreeModel(new DefaultMutableTreeNode(title));
        PluginTree newPluginTree = new PluginTree(newTreeModel, tree.isRootVisible());

        while(it.hasNext()) {
            String name = (String)it.next();
            newTreeModel.addNodeToTree(name, ((ITreeNode)map.get(name)).getState());
        }

        mm_tabbedPane.addTab(title, new CustomJScrollPane(newPluginTree));
    }

    /**
     * show the browse for file dialog to select an xml file.
     * @return selected xml file name.
     */
    private String browsForXMLFile() {
        GuiHelper helper = new GuiHelper();
        String fileName = helper.browseForOpenFile("", getParentJFrame());

        if((null == fileName) || (fileName == "")) {
            return null;
        }
        else {
            return fileName;
        }
    }

    /**
     * @return this's parent JFrame.
     */
    private JFrame getParentJFrame() {
        Container comp = getParent();

        // Climbs the getParent chain until it reaches a JFrame; the chain must contain one.
        while(!(comp instanceof JFrame)) {
            comp = comp.getParent();
        }

        return (JFrame)comp;
    }

    /**
     * load a result xml file and add its plug-ins to the second tab's tree,
     * creating that tab if it does not exist yet.
     * @param fileName the compared document name.
     */
    public void loadXML(String fileName) {
        PluginsHelper helper = new PluginsHelper();

        // Returns with nothing changed when PluginsHelper rejects the file.
        if(!helper.isValidXMLFile(fileName, new GuiHelper().getParentFrame(this))) {
            return;
        }

        String name = new File(fileName).getName();
        PluginTreeModel model = null;
        PluginTree tree = null;

        // If only one tab exists, the results tab is created at index 1 with a hidden root;
        // otherwise the tree at index 1 is reused as the results tree.
        if(mm_tabbedPane.getTabCount() == 1) {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.getMessage("tree.resultRootName"));
            model = new PluginTreeModel(rootNode);
            tree = new PluginTree(model, false);
            mm_tabbedPane.addTab(Messages.getMessage("tree.resultRootName"), new CustomJScrollPane(tree));
        }
        else {
            tree = (PluginTree)(((CustomJScrollPane)mm_tabbedPane.getComponentAt(1)).getView());
            model = (PluginTreeModel)tree.getModel();
        }

        // Checked against the tab titles, then against the names already loaded, since the name
        // becomes a folder node under the results tree, not a new tab.
        name = resolveTabName(name);
        // A name already in the compare dialog's plug-in map gets a counter suffix added to the
        // resolved name; loading run.xml three times gives run.xml, run.xml 0 and run.xml 1,
        // provided no tab title matches.
        String loadedName = name;
        int loadedCount = 0;

        while(mm_compareDialog.getPluginsMap().containsKey(name)) {
            name = new StringBuffer().append(loadedName).append(" ").append(loadedCount++).toString();
        }

        Vector plugins = load(fileName);
        Iterator it = plugins.iterator();
        int tabCount = mm_tabbedPane.getTabCount();

        HashMap pluginsMap = mm_compareDialog.getPluginsMap();
        HashMap map = new HashMap();

        // Each plug-in is keyed as "folder/plug-in name" in the tree, in this file's map and in
        // mm_sortedNames, so all three use the same key; a later plug-in with the same name
        // replaces the earlier one in the map.
        while(it.hasNext()) {
            Plugin plugin = (Plugin)it.next();
            model.addNodeToTree(new StringBuffer().append(name).append("/").append(plugin.name()).toString(), plugin.getState());
            map.put(new StringBuffer().append(name).append("/").append(plugin.name()).toString(), plugin);
            CompareHelper.addNameToTree(mm_sortedNames, new StringBuffer().append(name).append("/").append(plugin.name()).toString());
        }

        // Stores the file's plug-ins under its folder name in the compare dialog's map, which
        // marks that name as taken for the next load.
        pluginsMap.put(name, map);
        // Switches to the last tab, which is the results tab when there are exactly two tabs.
        mm_tabbedPane.setSelectedIndex(mm_tabbedPane.getTabCount() - 1);
    }

    /**
     *modify the tab name if not unique.
     * @param name the tab name.
     */
    private String resolveTabName(String name) {
        String tabName = name;
        int equalNamesCount = 0;
        int tabCount = mm_tabbedPane.getTabCount();
        //rename if two tabs with the same name
        String title = null;

        // The titles are checked in a single pass: each title equal to the current candidate bumps
        // the suffix, and earlier titles are not checked again. With tabs "a" and "a 0" and the
        // name "a", the result is "a 0" and then "a 1".
        for(int i = 0; i < tabCount; i++) {
            title = mm_tabbedPane.getTitleAt(i);

            if(title.equals(tabName)) {
                tabName = new StringBuffer().append(name).append(" ").append(equalNamesCount++).toString();
            }
        }

        return tabName;
    }

    /**
     * load the xml file into Vector of plugins.
     * @param fileName the xml file.
     */
    private Vector load(String fileName) {
        Vector pluginsList = new Vector();
        XMLHelper helper = new XMLHelper(fileName);
        // Each node the helper returns for the "plugin" query becomes one Plugin, in the order
        // returned; an empty result gives an empty Vector.
        Vector pluginNodes = helper.listQuery("plugin");
        Iterator it = pluginNodes.iterator();
        Node pluginNode = null;

        while(it.hasNext()) {
            pluginNode = (Node)it.next();
            pluginsList.add(new Plugin(helper, pluginNode));
        }

        return pluginsList;
    }

}
