package com.sap.jpe.engine.impl.swingui.interfaces;

import java.util.HashMap;

public interface ILog {

   /**
    * Gets the plugins loading result
    */
   String getPluginsLoading();
   /**
    * Returns the captured output text of a run.
    */
   String getOutput();

   HashMap getPluginAnalyzeTime();

   String getError();
}
