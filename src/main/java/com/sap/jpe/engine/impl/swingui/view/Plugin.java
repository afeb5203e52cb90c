/*
 * Model of one plugin read from an XML result node, kept as table data for display. The
 * constructor reads the plugin's name, class and decoded text fields and takes the extra column
 * names from the first Result element. It then turns every Result into a row through addResult,
 * which also folds each result status into the plugin's overall state. Finally the header is
 * completed as status, ID, Description followed by the extra columns, matching the layout of every
 * row. Rows are kept both in a Vector and in a TreeMap keyed by Integer.
 */
package com.sap.jpe.engine.impl.swingui.view;

import com.sap.jpe.engine.impl.swingui.PluginsHelper;
import com.sap.jpe.engine.impl.swingui.custom.Icons;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.xml.XMLHelper;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

/**
 *  This class represents a plugin node model together with its results
 */
public class Plugin
{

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
    * Starting state; getStatusIcon shows the info icon for it, since only 0, 1 and 2 have their
    * own icons.
    */
   private int mm_state = 3;
   private Icons mm_icons = new Icons();
   private TreeMap mm_sortedTreeMap = new TreeMap();
   public Plugin()
   {
   }

   public Plugin(XMLHelper helper, Node node)
   {
      init();
      PluginsHelper hlp = new PluginsHelper();
      mm_helper = helper;
      mm_name = hlp.decode(helper.getNodeAttribute(node, "name"));

      // Only the first match of each child element is used, and each of these elements is expected
      // to be present.
      Vector v = helper.query(node.getChildNodes(), "class");
      Node classNode = (Node) v.get(0);
      mm_className = helper.getNodeAttribute(classNode, "name");

      v = helper.query(node.getChildNodes(), "Description");
      Node descriptionNode = (Node) v.get(0);
      mm_description = hlp.decode(helper.getNodeValue(descriptionNode));

      v = helper.query(node.getChildNodes(), "Messages");
      Node messagesNode = (Node) v.get(0);
      mm_messages = hlp.decode(helper.getNodeValue(messagesNode));

      v = helper.query(node.getChildNodes(), "startTime");
      Node startTimeNode = (Node) v.get(0);
      mm_startTime = hlp.decode(helper.getNodeValue(startTimeNode));

      v = helper.query(node.getChildNodes(), "endTime");
      Node endTimeNode = (Node) v.get(0);
      mm_endTime = hlp.decode(helper.getNodeValue(endTimeNode));

      // Get result nodes
      v = helper.query(node.getChildNodes(), "Results/Result");

      Iterator it = v.iterator();
      boolean isColumnsSet = false;
      while (it.hasNext())
      {
         Node resultNode = (Node) it.next();
         // Columns come from the first result only; a later result missing one of those elements
         // gets an empty cell for it in addResult.
         if (!isColumnsSet)
         {
            // The scan starts at child index 1, so the first child node is never taken as a
            // column. Only elements are taken, text nodes are skipped.
            for (int i = 1; i < resultNode.getChildNodes().getLength(); i++)
            {
               Node n = resultNode.getChildNodes().item(i);
               String name = n.getNodeType() == Node.ELEMENT_NODE ? n.getNodeName() : null;
               if (name != null)
               {
                  // Names are stored decoded, and addResult encodes them again to find the
                  // matching raw tag.
                  name = hlp.decode(name);
                  if (!name.equals("Description"))
                  {
                     mm_columns.add(name);
                  }
               }
            }
            isColumnsSet = true;
         }
         addResult(resultNode);
      }

      // addResult ran while mm_columns held only the extra names, so each row is icon, ID,
      // description, then one cell per extra name. Prefixing the three fixed headers here keeps
      // the header aligned with that layout; for example, extra columns Host and Port give the
      // header status, ID, Description, Host, Port.
      v = new Vector();
      v.add("status");
      v.add("ID");
      v.add("Description");
      v.addAll(mm_columns);
      mm_columns = v;

   }

   public String name()
   {
      return mm_name;
   }
   public void setName(String name)
   {
      mm_name = name;
   }

   /**
    * @return int
    */
   public int getState()
   {
      return mm_state;
   }
   /**
    * @param state int
    */
   public void setState(int state)
   {
      mm_state = state;
   }
   public String description()
   {
      return mm_description;
   }
   public void setDescription(String description)
   {
      mm_description = description;
   }

   /**
    * Gets the messages.
    * @return Returns a String
    */
   public String getMessages()
   {
      return mm_messages;
   }

   /**
    * Sets the messages.
    * @param messages The messages to set
    */
   public void setMessages(String messages)
   {
      mm_messages = messages;
   }

   /**
    * Gets the startTime.
    * @return Returns a String
    */
   public String getStartTime()
   {
      return mm_startTime;
   }

   /**
    * Sets the startTime.
    * @param startTime The startTime to set
    */
   public void setStartTime(String startTime)
   {
      mm_startTime = startTime;
   }

   /**
    * Gets the endTime.
    * @return Returns a String
    */
   public String getEndTime()
   {
      return mm_endTime;
   }

   /**
    * Sets the endTime.
    * @param endTime The endTime to set
    */
   public void setEndTime(String endTime)
   {
      mm_endTime = endTime;
   }

   public void setColumnNames(Vector cols)
   {
      mm_columns = cols;
   }
   /**
    * Keeps the given Vector itself as the rows and rebuilds the sorted map with keys 0, 1, 2 and
    * so on in the Vector's order.
    */
   public void setRows(Vector rows)
   {
      mm_rows = rows;
      mm_sortedTreeMap.clear();
      Iterator it = rows.iterator();

      for (int i = 0; it.hasNext(); i++)
      {
         mm_sortedTreeMap.put(new Integer(i), it.next());
      }
   }

   public TreeMap getSortedRows()
   {
      return mm_sortedTreeMap;
   }

   private void init()
   {

      mm_imageFailed = mm_icons.getFailedResultIcon();
      mm_imageSucess = mm_icons.getOkResultIcon();
      mm_imageDontContinue = mm_icons.getImageDontContinue();
      mm_imageInfo = mm_icons.getImageInfo();

   }
   /**
    * @return Vector
    */
   public Vector getRows()
   {
      return mm_rows;
   }
   /**
    * @return Vector
    */
   public Vector getColumns()
   {
      return mm_columns;
   }
   /**
    * @return ImageIcon
    */
   public ImageIcon getStatusIcon()
   {
      // 0 maps to the success icon, 1 to failed, 2 to don't-continue, and any other value,
      // including the starting 3, to info.
      switch (mm_state)
      {
         case 0 :
            {
               return mm_imageSucess;
            }
         case 1 :
            {
               return mm_imageFailed;
            }
         case 2 :
            {
               return mm_imageDontContinue;
            }
         default :
            {
               return mm_imageInfo;
            }

      }

   }
   /**
    * Adds a result row built from the given result node.
    * @param node org.w3c.dom.Node
    */
   public void addResult(Node node)
   {
      PluginsHelper hlp = new PluginsHelper();

      ImageIcon image = null;
      Vector row = new Vector();
      // The status attribute must be a decimal integer, otherwise the Integer constructor throws
      // NumberFormatException and no row is added. The value returned by resolveState for this
      // status and the current state becomes the new plugin state.
      Integer status = new Integer(mm_helper.getNodeAttribute(node, "status"));

      // resolve the state
      mm_state = hlp.resolveState(status.intValue(), mm_state);

      String id = mm_helper.getNodeAttribute(node, "ID");
      image = IconsInstance.getIconsInstance().getImageByResult(status.intValue());

      Vector v = mm_helper.query(node.getChildNodes(), "Description");
      Node descriptionNode = (Node) v.get(0);

      row.add(image);
      row.add(id);
      row.add(hlp.decode(mm_helper.getNodeValue(descriptionNode)));
      // Create columns

      Iterator it = mm_columns.iterator();
      while (it.hasNext())
      {
         String tagName = (String) it.next();
         // A result without the element gets an empty cell, so every row has one cell per column.
         v = mm_helper.query(node.getChildNodes(), hlp.encode(tagName));
         String value = "";
         if (!v.isEmpty())
         {
            Node n = (Node) v.get(0);
            value = mm_helper.getNodeValue(n);
         }

         row.add(hlp.decode(value));
      }

      mm_rows.add(row);
      // The key is the map size before this put minus one, so the first added row gets key -1, the
      // second 0 and the third 1, while setRows numbers from 0.
      mm_sortedTreeMap.put(new Integer(mm_sortedTreeMap.size() - 1), row);

   }
}
