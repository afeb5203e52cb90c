/*
 * One configurable plugin setting: its label, its description, its possible and selected values,
 * and the kind of input element shown for it.
 */
package com.torberel.utilities.analyzer.interfaces;

public interface IPluginProperty
{
	/**
	 * UI element type codes for setUIElementType: 0 is a plain input field, 1 a drop-down box and
	 * 2 a password input field.
	 */
	public final static int INPUT_FIELD = 0;
	public final static int DROP_DOWN_BOX = 1;
	public final static int PASSWORD_INPUT_FIELD = 2;

	public void setLabel(String label);
	public String getLabel();
	public void setDescription(String description);
	public String getDescription();
	public void setPossibleValues(String[] values);
	public String[] getPossibleValues();
	public void setSelectedValues(String[] values);
	public String[] getSelectedValues();
	public void setUIElementType(int type);
	public int getUIElementType();
}
