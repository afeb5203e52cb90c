/*
 * Holds the general header of a saved analyzer report, read once from XML by the constructor. It
 * takes the first node matching each of five tags and keeps that node's value. Output, error and
 * loading-plugins text are then passed through PluginsHelper.decode, while the saved date and
 * version are kept as read.
 */
package com.torberel.utilities.analyzer.ui.view;

import com.torberel.utilities.analyzer.ui.PluginsHelper;
import com.torberel.utilities.analyzer.xml.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Node;

public class General {

    private String mm_version = "";
    private String mm_output = "";
    private String mm_error = "";
    private String mm_loadingPlugins = "";
    private XMLHelper mm_helper;
    private String mm_savedDateAndTime = "";

    public General(XMLHelper helper) {
        // Each lookup takes element 0, so every tag must be present in the document; an empty
        // result makes Vector.get throw.
        Vector v = helper.listQuery("SavedDate");
        Node dateAndTime = (Node) v.get(0);
        mm_savedDateAndTime = helper.getNodeValue(dateAndTime);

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

        PluginsHelper h = new PluginsHelper();
        mm_loadingPlugins = h.decode(mm_loadingPlugins);
        mm_error = h.decode(mm_error);
        mm_output = h.decode(mm_output);
    }

    public String getSavedDateAndTime() {
        return mm_savedDateAndTime;
    }

    public String getAnalyzerVersion() {
        return mm_version;
    }

    public String getAnalyzerOutput() {
        return mm_output;
    }

    public String getAnalyzerError() {
        return mm_error;
    }

    public String getAnalyzerLoadingPlugins() {
        return mm_loadingPlugins;
    }

}
