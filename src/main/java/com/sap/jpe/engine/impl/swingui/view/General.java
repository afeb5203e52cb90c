package com.sap.jpe.engine.impl.swingui.view;

import com.sap.jpe.engine.impl.swingui.PluginsHelper;
import com.sap.jpe.engine.impl.xml.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This class represents the general node model
 */

public class General
{
   private String mm_version = "";
   private String mm_output = "";
   private String mm_error = "";
   private String mm_loadingPlugins = "";
   private XMLHelper mm_helper;
   private String mm_savedDateAndTime = "";

   /**
    * constructor General
    * @param helper - xml helper
    */
   public General(final XMLHelper helper)
   {
      // Get Saved date and time
      Vector v = helper.listQuery("SavedDate");
      Node dateAndTime = (Node) v.get(0);
      mm_savedDateAndTime = helper.getNodeValue(dateAndTime);

      // Get analyzer version
      v = helper.listQuery("AnalyzerVersion");
      Node version = (Node) v.get(0);
      mm_version = helper.getNodeValue(version);

      v = helper.listQuery("AnalyzerOutput");
      Node out = (Node) v.get(0);
      mm_output = helper.getNodeValue(out);
      v = helper.listQuery("AnalyzerError");
      Node err = (Node) v.get(0);
      mm_error = helper.getNodeValue(err);

      v = helper.listQuery("AnalyzerLoadingPlugins");
      Node load = (Node) v.get(0);
      mm_loadingPlugins = helper.getNodeValue(load);

      // The saved date and the version are kept as read, while output, error and loading plugins
      // are decoded by PluginsHelper.
      PluginsHelper hlp = new PluginsHelper();
      mm_loadingPlugins = hlp.decode(mm_loadingPlugins);
      mm_error = hlp.decode(mm_error);
      mm_output = hlp.decode(mm_output);
   }

   /**
    * Gets saved date and time of xml
    * @return - saved date and time
    */
   public String getSavedDateAndTime()
   {
      return mm_savedDateAndTime;
   }

   /**
    * Gets analyzer version
    * @return - analyzer version
    */
   public String getAnalyzerVersion()
   {
      return mm_version;
   }

   /**
    * Gets analyzer output
    * @return - analyzer output
    */
   public String getAnalyzerOutput()
   {
      return mm_output;
   }

   /**
    * Gets analyzer error
    * @return - analyzer error
    */
   public String getAnalyzerError()
   {
      return mm_error;
   }

   /**
    * Gets analyzer loading plugins
    * @return - analyzer loading plugins
    */
   public String getAnalyzerLoadingPlugins()
   {
      return mm_loadingPlugins;
   }

}
