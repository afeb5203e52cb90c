/*
 * Holds one plugin setting for a user interface: a label, a description, the possible and selected
 * values, and an int element type. It exposes them through IPluginProperty and can be serialized.
 */
package com.sap.jpe.engine.impl.pluginloading;

import com.sap.jpe.engine.api.common.IPluginProperty;

import java.io.Serializable;

public class PluginProperty implements Serializable, IPluginProperty {

  private String _label;
  private String _description;
  private String[] _possibleValues;
  private String[] _selectedValues;
  private int _uiElementType;

  /**
   * Routes every argument through its setter, so any check later added to a setter also applies
   * here.
   */
  public PluginProperty(
      String label,
      String description,
      String[] possibleValues,
      String[] selectedValues,
      int uiElementType) {
    this.setLabel(label);
    setDescription(description);
    setPossibleValues(possibleValues);
    setSelectedValues(selectedValues);
    setUIElementType(uiElementType);
  }

  public void setLabel(String label) {
    this._label = label;
  }

  public String getLabel() {
    return this._label;
  }

  public void setDescription(String description) {
    this._description = description;
  }

  public String getDescription() {
    return this._description;
  }

  /**
   * The array is stored by reference, so changes the caller makes to it later show up through
   * getPossibleValues.
   */
  public void setPossibleValues(String[] possibleValues) {
    this._possibleValues = possibleValues;
  }

  public String[] getPossibleValues() {
    return this._possibleValues;
  }

  public void setSelectedValues(String[] selectedValues) {
    this._selectedValues = selectedValues;
  }

  public String[] getSelectedValues() {
    return this._selectedValues;
  }

  /**
   * The int is stored without a range check, and its meaning is left to the code that reads it.
   */
  public void setUIElementType(int uiElementType) {
    this._uiElementType = uiElementType;
  }

  public int getUIElementType() {
    return this._uiElementType;
  }
}
