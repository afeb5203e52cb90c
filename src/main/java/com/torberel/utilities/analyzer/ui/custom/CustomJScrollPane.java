/*
 * Scroll pane whose two scroll bars are replaced by bars with a custom BasicScrollBarUI that
 * colours both arrow buttons backGroundBlue, matching the background set on each bar.
 */
package com.torberel.utilities.analyzer.ui.custom;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * scroll pane with the custom background color.
 *
 */
public class CustomJScrollPane extends JScrollPane {
	/**
	 * The view passed to the constructor; getView returns it even if the viewport view is later
	 * replaced.
	 */
	private Component mm_view = null;

	public CustomJScrollPane(Component view) {
		super(view);
		mm_view = view;

		CustomScrollBar vertical = new CustomScrollBar(this, JScrollBar.VERTICAL);
		CustomScrollBar horizontal = new CustomScrollBar(this, JScrollBar.HORIZONTAL);
		horizontal.setBackground(CustomColor.backGroundBlue);
		vertical.setBackground(CustomColor.backGroundBlue);

		setVerticalScrollBar(vertical);
		setHorizontalScrollBar(horizontal);


	}

	public Component getView() {

		return mm_view;
	}

	static class CustomScrollBar extends JScrollPane.ScrollBar {
		private final CustomJScrollPane owner;

		public CustomScrollBar(CustomJScrollPane owner, int Orientation) {
			// JScrollPane.ScrollBar is an inner class, so its constructor needs the enclosing pane
			// through a qualified super call.
			owner.super(Orientation);
			this.owner = owner;
			BasicCustomScrollBar basicUi = new BasicCustomScrollBar(owner);
			setUI(basicUi);

		}

	}

	static class BasicCustomScrollBar extends BasicScrollBarUI {
		private final CustomJScrollPane owner;

		public BasicCustomScrollBar(CustomJScrollPane owner) {
			this.owner = owner;
		}

		/**
		 * BasicScrollBarUI calls both create methods while installing its components, so the
		 * colour is set once when setUI runs.
		 */
		public JButton createIncreaseButton(int orientation) {
			JButton button = super.createIncreaseButton(orientation);
			button.setBackground(CustomColor.backGroundBlue);
			return button;
		}

		/**
		 * Fix the no color area in the scroll pane
		 *
		 */
		public JButton createDecreaseButton(int orientation) {
			JButton button = super.createDecreaseButton(orientation);
			button.setBackground(CustomColor.backGroundBlue);
			return button;
		}


	};
}
