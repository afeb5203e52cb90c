/*
 * Describes one configurable plugin setting as UI metadata: a label, a description, the offered
 * values, the selected values and the kind of input element that shows it.
 */
package com.sap.jpe.engine.api.common;

public interface IPluginProperty {
  /*
   * UI Element types
   */
  public static final int INPUT_FIELD = 0;
  public static final int DROP_DOWN_BOX = 1;
  public static final int PASSWORD_INPUT_FIELD = 2;

  public void setLabel (String label);
  public String getLabel ();
  public void setDescription (String description);
  public String getDescription ();
  /**
   * The possible values and the selected values are both held as String arrays.
   */
  public void setPossibleValues (String[] values);
  public String[] getPossibleValues ();
  public void setSelectedValues (String[] values);
  public String[] getSelectedValues ();
  /**
   * The type takes an int from the constants above: INPUT_FIELD 0, DROP_DOWN_BOX 1 or
   * PASSWORD_INPUT_FIELD 2.
   */
  public void setUIElementType (int type);
  public int getUIElementType ();

}
