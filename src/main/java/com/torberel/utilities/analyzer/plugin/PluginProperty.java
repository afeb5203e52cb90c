/*
 * Serializable value holder for a configurable plugin property: a label, a description, the values
 * that may be chosen, the values currently chosen and an int code for the kind of UI element. The
 * constructor routes each argument through its setter. Arrays are stored and returned by
 * reference, so later changes by a caller show through.
 */
package com.torberel.utilities.analyzer.plugin;

import com.torberel.utilities.analyzer.interfaces.IPluginProperty;

import java.io.Serializable;

public class PluginProperty implements Serializable, IPluginProperty {
    private String _label;
    private String _description;
    private String[] _possibleValues;
    private String[] _selectedValues;
    private int _uiElementType;

    /**
     * No argument is checked, so null strings or arrays are kept as null.
     */
    public PluginProperty(String label, String description, String[] possibleValues, String[] selectedValues, int uiElementType) {
        setLabel(label);
        setDescription(description);
        setPossibleValues(possibleValues);
        setSelectedValues(selectedValues);
        setUIElementType(uiElementType);
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getLabel() {
        return _label;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getDescription() {
        return _description;
    }

    public void setPossibleValues(String[] possibleValues) {
        _possibleValues = possibleValues;
    }

    public String[] getPossibleValues() {
        return _possibleValues;
    }

    public void setSelectedValues(String[] selectedValues) {
        _selectedValues = selectedValues;
    }

    public String[] getSelectedValues() {
        return _selectedValues;
    }

    /**
     * The int is stored as given; no range is enforced here.
     */
    public void setUIElementType(int uiElementType) {
        _uiElementType = uiElementType;
    }

    public int getUIElementType() {
        return _uiElementType;
    }
}
