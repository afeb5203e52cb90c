/*
 * Model of one plugin's section of a saved report, built from its XML node and shown as a results
 * table. The constructor reads the plugin's name, class and text fields and derives the extra
 * column names from the first result. It then turns every result into a row through addResult and
 * finally prepends the fixed status, ID and Description headers. Rows are kept both in a Vector
 * and in a TreeMap keyed by row position. Each added row folds its status into the plugin's
 * overall state, which getStatusIcon maps to an icon.
 */
package com.torberel.utilities.analyzer.ui.view;

import com.torberel.utilities.analyzer.ui.PluginsHelper;
import com.torberel.utilities.analyzer.ui.custom.Icons;
import com.torberel.utilities.analyzer.ui.custom.IconsInstance;
import com.torberel.utilities.analyzer.xml.XMLHelper;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

public class Plugin {

    private String mm_description = "";
    private String mm_messages = "";
    private String mm_name = "";
    private String mm_className = "";
    private String mm_startTime = "";
    private String mm_endTime = "";
    private Vector mm_rows = new Vector();
    private Vector mm_columns = new Vector();
    private ImageIcon mm_imageFailed = null;
    private ImageIcon mm_imageSucess = null;
    private ImageIcon mm_imageDontContinue = null;
    private ImageIcon mm_imageInfo = null;
    private XMLHelper mm_helper = null;
    /**
     * Starts at 3, which getStatusIcon shows as the info icon until results change it through
     * resolveState.
     */
    private int mm_state = 3;
    private Icons mm_icons = new Icons();
    private TreeMap mm_sortedTreeMap = new TreeMap();

    public Plugin() {
    }

    public Plugin(XMLHelper helper, Node node) {
        init();
        PluginsHelper h = new PluginsHelper();
        mm_helper = helper;

        mm_name = h.decode(helper.getNodeAttribute(node, "name"));

        // The class name is the only field kept without decoding. Each required child is taken as
        // element 0, so a missing one makes Vector.get throw.
        Vector v = helper.query(node.getChildNodes(), "class");
        Node classNode = (Node) v.get(0);
        mm_className = helper.getNodeAttribute(classNode, "name");



        v = helper.query(node.getChildNodes(), "Description");
        Node descriptionNode = (Node) v.get(0);
        mm_description = h.decode(helper.getNodeValue(descriptionNode));



        v = helper.query(node.getChildNodes(), "Messages");
        Node messagesNode = (Node) v.get(0);
        mm_messages = h.decode(helper.getNodeValue(messagesNode));



        v = helper.query(node.getChildNodes(), "startTime");
        Node startTimeNode = (Node) v.get(0);
        mm_startTime = h.decode(helper.getNodeValue(startTimeNode));

        v = helper.query(node.getChildNodes(), "endTime");
        Node endTimeNode = (Node) v.get(0);
        mm_endTime = h.decode(helper.getNodeValue(endTimeNode));



        v = helper.query(node.getChildNodes(), "Results/Result");
        Iterator it = v.iterator();
        boolean isColumnsSet = false;

        while (it.hasNext()) {
            Node resultNode = (Node) it.next();
            if (!isColumnsSet) {
                // Column names come from the first result only, starting at child index 1.
                // Children whose local name is null are skipped, and Description is left out
                // because it already has a fixed column.
                for (int i = 1; i < resultNode.getChildNodes().getLength(); i++) {
                    Node n = resultNode.getChildNodes().item(i);
                    String name = n.getLocalName();

                    if (name != null) {
                        name = h.decode(name);

                        if (!name.equals("Description")) {
                            mm_columns.add(name);
                        }
                    }

                }
                isColumnsSet = true;
            }
            // addResult runs while mm_columns still holds only the extra names, so each row gets
            // one value per extra column after its three fixed cells.
            addResult(resultNode);
        }


        // Prepending the fixed headers aligns the column list with the row layout. For extra
        // columns [Severity], the headers become [status, ID, Description, Severity] and a row is
        // [icon, id, description, severity value].
        v = new Vector();
        v.add("status");
        v.add("ID");
        v.add("Description");
        v.addAll(mm_columns);
        mm_columns = v;
    }

    public String name() {
        return mm_name;
    }

    public void setName(String name) {
        mm_name = name;
    }

    public int getState() {
        return mm_state;
    }

    public void setState(int state) {
        mm_state = state;
    }

    public String description() {
        return mm_description;
    }

    public void setDescription(String description) {
        mm_description = description;
    }

    public String getMessages() {
        return mm_messages;
    }

    public void setMessages(String messages) {
        mm_messages = messages;
    }

    public String getStartTime() {
        return mm_startTime;
    }

    public void setStartTime(String startTime) {
        mm_startTime = startTime;
    }

    public String getEndTime() {
        return mm_endTime;
    }

    public void setEndTime(String endTime) {
        mm_endTime = endTime;
    }

    public void setColumnNames(Vector cols) {
        mm_columns = cols;
    }

    /**
     * Replaces the rows and rebuilds the map with keys 0 to n-1 in the Vector's order; for three
     * rows the keys are 0, 1 and 2.
     */
    public void setRows(Vector rows) {
        mm_rows = rows;
        mm_sortedTreeMap.clear();
        Iterator it = rows.iterator();
        int i = 0;
        while (it.hasNext()) {
            mm_sortedTreeMap.put(new Integer(i), it.next());
            i++;
        }
    }

    public TreeMap getSortedRows() {
        return mm_sortedTreeMap;
    }

    private void init() {
        mm_imageFailed = mm_icons.getFailedResultIcon();
        mm_imageSucess = mm_icons.getOkResultIcon();
        mm_imageDontContinue = mm_icons.getImageDontContinue();
        mm_imageInfo = mm_icons.getImageInfo();
    }

    public Vector getRows() {
        return mm_rows;
    }

    public Vector getColumns() {
        return mm_columns;
    }

    /**
     * Maps the state: 0 to success, 1 to failed, 2 to don't-continue, and anything else to the
     * info icon.
     */
    public ImageIcon getStatusIcon() {
        switch (mm_state) {
            case 0:
                return mm_imageSucess;
            case 1:
                return mm_imageFailed;
            case 2:
                return mm_imageDontContinue;
            default:
                return mm_imageInfo;
        }
    }

    public void addResult(Node node) {

        PluginsHelper h = new PluginsHelper();

        ImageIcon image = null;
        Vector row = new Vector();
        Iterator it;
        // The status attribute must be an integer string, or the Integer constructor throws
        // NumberFormatException. PluginsHelper.resolveState combines it with the current state.
        Integer status = new Integer(mm_helper.getNodeAttribute(node, "status"));
        mm_state = h.resolveState(status.intValue(), mm_state);

        String id = mm_helper.getNodeAttribute(node, "ID");

        image = IconsInstance.getIconsInstance().getImageByResult(status);

        Vector v = mm_helper.query(node.getChildNodes(), "Description");
        Node descriptionNode = (Node) v.get(0);

        row.add(image);  //0 : image
        row.add(id); //1: id
        row.add(h.decode(mm_helper.getNodeValue(descriptionNode)));  //2: description
        it = mm_columns.iterator();

        // Each column name is encoded back to its tag name for the query; a result without that
        // tag gets an empty string in that cell.
        while (it.hasNext()) {
            String tagName = (String) it.next();
            v = mm_helper.query(node.getChildNodes(), h.encode(tagName));
            String value = "";
            if (!v.isEmpty()) {
                Node n = (Node) v.get(0);
                value = mm_helper.getNodeValue(n);
            }
            value = h.decode(value);
            row.add(value); //3...
        }
        mm_rows.add(row);
        // The key is the map's size before insertion, so after rows 0 and 1 the next row gets key
        // 2 and the keys stay contiguous.
        mm_sortedTreeMap.put(new Integer(mm_sortedTreeMap.size()), row);
    }
}
