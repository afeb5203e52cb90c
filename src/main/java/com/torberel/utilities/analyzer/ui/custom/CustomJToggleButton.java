/*
 * JToggleButton subclass whose every constructor passes its arguments to the matching
 * JToggleButton constructor and then calls init; init has an empty body, so instances currently
 * behave exactly like plain JToggleButtons.
 */
package com.torberel.utilities.analyzer.ui.custom;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class CustomJToggleButton extends JToggleButton {

	public CustomJToggleButton() {
		super();
		init();
	}

	public CustomJToggleButton(Icon icon, boolean selected) {
		super(icon, selected);
		init();
	}

	public CustomJToggleButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		init();
	}

	public CustomJToggleButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	public CustomJToggleButton(String text, boolean selected) {
		super(text, selected);
		init();
	}

	public CustomJToggleButton(String text) {
		super(text);
		init();
	}

	public CustomJToggleButton(Action a) {
		super(a);
		init();
	}

	private void init() {
	}
}
