package com.sap.jpe.engine.api.plugins;

import com.sap.jpe.engine.impl.pluginloading.PluginProperty;

/**
* The SPs which can be configured from UI has to implement this interface
*
*/

public interface IConfigurableSupportPlugin extends ISupportPlugin{

    /**
     * Properties are initialised first and can then be read and set back from the UI.
     */
    public void initializeProperties();
    
    public PluginProperty[] getSPProperties();
    public void setProperties (PluginProperty[] props);

}
