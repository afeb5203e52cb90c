package com.sap.jpe.engine.impl.swingui.interfaces;

/**
 * Exposes a numeric state code for a tree node.
 */
public interface ITreeNode {

   /**
    * returns the state.
    * @return int code for the state.
    */
   int getState();
}
