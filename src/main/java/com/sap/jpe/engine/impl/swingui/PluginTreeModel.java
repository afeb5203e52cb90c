/*
 * Builds a Swing tree of plugins from slash-separated paths and maps each added path string to the
 * node that ends it. Each path is walked from the root, reusing a child whose text matches a token
 * and creating folder nodes for missing middle tokens and a leaf for a missing last one. Plugin
 * removals prune nodes up the path while they are empty.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.impl.swingui.tree.DefaultTreeNode;
import com.sap.jpe.engine.impl.swingui.view.TreeLeaf;

import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class PluginTreeModel extends DefaultTreeModel implements IAnalyzerModelListener {

    /**
     * Exact path string to its end node; an empty path walks no tokens and so maps to the root.
     */
    private HashMap treeNodeMap = new HashMap();
    /**
     * Passed to each DefaultTreeNode leaf when it is created, so leaves made before setTree keep
     * null.
     */
    private JTree mm_tree = null;

    public PluginTreeModel(TreeNode root) {
        super(root);
    }

    public void setTree(JTree tree) {
        mm_tree = tree;
    }

    public DefaultMutableTreeNode getDefaultMutableTreeNodeByPath(String path) {
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)treeNodeMap.get(path);
        return node;
    }

    public void addNodeToTree(String name, int state){
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)getRoot();
            String treePath = name;
            StringTokenizer tok=new StringTokenizer (treePath, "/");
            // For "a/b/c" index reaches 0 only at "c", which becomes a TreeLeaf with the given
            // state; missing "a" and "b" become plain folder nodes.
            int index = tok.countTokens ();
            while (tok.hasMoreElements ()) {
                String elm = (String)tok.nextElement ();
                DefaultMutableTreeNode child = getChildNode (node, elm);
                index--;
                if (child == null) {
                    if (index==0) {
                        TreeLeaf leafNode = new TreeLeaf(state, elm);
                        child = leafNode;
                    }
                    else {
                        child  = new DefaultMutableTreeNode (elm);
                    }
                    // Existing nodes are reused, so adding a path twice adds nothing and keeps the
                    // first leaf's state.
                    node.add (child);
                }
                node = child;
            }
            treeNodeMap.put (treePath, node);
            reload ();
    }

    /**
     * Same walk as addNodeToTree, but a newly created leaf is registered as a listener on the
     * plugin manager; a leaf that already exists is not registered again.
     */
    public void onPluginAdded (IPluginManager e) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)getRoot();
            String treePath = e.getTreePath ();
            StringTokenizer tok=new StringTokenizer (treePath, "/");
            int index = tok.countTokens ();
            while (tok.hasMoreElements ()) {
                String elm = (String)tok.nextElement ();
                DefaultMutableTreeNode child = getChildNode (node, elm);
                index--;
                if (child == null) {
                    if (index==0) {
                        DefaultTreeNode leafNode = new DefaultTreeNode(elm);
                        leafNode.setTree (mm_tree);
                        e.addAnalyzerListener(leafNode);
                        child = leafNode;
                    }
                    else {
                        child  = new DefaultMutableTreeNode (elm);
                    }
                    node.add (child);
                }
                node = child;
            }
            treeNodeMap.put (treePath, node);
            reload ();
    }

    private DefaultMutableTreeNode getChildNode (DefaultMutableTreeNode node, String name) {
        if (node==null || name==null)
            return null;
        for (int i=0;i<node.getChildCount ();i++)
            if (node.getChildAt (i).toString ().equals (name))
                return (DefaultMutableTreeNode)node.getChildAt (i);
        return null;
    }

    public DefaultMutableTreeNode getFullPathNode (DefaultMutableTreeNode node, String fullName) {
        StringTokenizer tok=new StringTokenizer (fullName, "/");
        DefaultMutableTreeNode child = null;
        while (tok.hasMoreElements ()) {
            child = getChildNode (node, (String)tok.nextElement ());
            // Steps down only while tokens remain; a missing middle token makes child null, and
            // lookups on null return null, so the result is null. An empty path also gives null.
            if (tok.hasMoreElements ()) node=child;
        }
        return child;
    }

    public void removePlugin(String path) {

        // Dropped before the node is checked, so a parent path reached by the recursion loses its
        // entry even if its node keeps other children.
        treeNodeMap.remove(path);
        if (!path.equals("")){
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)getRoot();
            DefaultMutableTreeNode child = getFullPathNode(node, path);
            // Only a childless node is detached, then the parent path is handled the same way:
            // removing "a/b/c" also removes "b" and then "a" while each is left empty.
            if ((child != null) && (child.getChildCount() == 0)) {
                child.removeFromParent();
                int i = path.lastIndexOf("/");
                if (i != -1) {
                    path = path.substring(0, i);
                    removePlugin(path);
                }
                else if(!path.equals("")){
                    removePlugin(path);
                }
            }
        }
    }

    public HashMap getTreeNodeMap(){
        return treeNodeMap;
    }

    public void onPluginCleared (IPluginManager e){
    }

    public void onPluginRemove (IPluginManager e) {
        removePlugin(e.getTreePath());
        // removeFromParent fires no model events, so this reload is what updates the view.
        reload();
    }

    public void onAnalyzeStart (){
    }

    public void onAnalyzeDone(){
    }

    public void onFixStart (){
    }

    public void onFixDone (){
    }

}
