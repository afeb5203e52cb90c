/*
 * Command-line entry that builds an analyzer model, registers itself for model events, loads
 * plugins and starts analysis, logging each added plugin's tree path and the start and done
 * events.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.interfaces.IAnalyzerModelListener;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;

public class Analyzer
  implements IAnalyzerModelListener
{
    public Analyzer()
    {
        AnalyzerModel m = new AnalyzerModel();
        // Registered before loading and analysis, so the model's plugin and analyze events can
        // reach this listener.
        m.addModelListener(this);
        m.loadPlugins();
        m.analyze();
        AnalyzerLogger.out(System.getProperty("j2ee.path"));
    }

    public static void main(String[] args) {
        new Analyzer();
    }

    public void onPluginAdded(IPluginManager plugman)
    {
        AnalyzerLogger.out(plugman.getTreePath());
    }

    public void onPluginRemove(IPluginManager plugman)
    {
    }

    public void onPluginCleared(IPluginManager plugman)
    {
    }

    public void onAnalyzeStart()
    {
        AnalyzerLogger.out("Start Analyzing");
    }

    public void onAnalyzeDone()
    {
        AnalyzerLogger.out("Analyzing Done");
    }

    public void onFixStart()
    {
    }

    public void onFixDone()
    {
    }
}
