package com.torberel.utilities.analyzer.ui.custom;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class CustomSplitPane extends JSplitPane {
	/**
	 * This constructor sets divider size 2 and then init sets it to 4, so the final size is 4.
	 */
	public CustomSplitPane(int newOrientation) {
		super(newOrientation);
		PlanonSplitPaneUI uiPlan = new PlanonSplitPaneUI(this);
		setUI(uiPlan);
		setBackground(CustomColor.backGroundBlue);
		setDividerSize(2);
		init();
	}

	/**
	 * Creates a new <code>JSplitPane</code> with the specified orientation and
	 * the specified components.
	 *
	 * @param newOrientation <code>HORIZONTAL_SPLIT</code> or
	 *                       <code>VERTICAL_SPLIT</code>
	 * @param newLeftComponent The component that goes on the left side
	 *                         of the split pane.
	 * @param newRightComponent The component that goes on the right side
	 *                         of the split pane.
	 * @exception IllegalArgumentException if <code>orientation</code>
	 *            is not one of: HORIZONTAL_SPLIT or VERTICAL_SPLIT.
	 */
	public CustomSplitPane(int newOrientation,
						   Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
		PlanonSplitPaneUI uiPlan = new PlanonSplitPaneUI(this);
		setUI(uiPlan);
		init();
	}

	/**
	 * Public and called from the constructors; calling it again resets background and divider
	 * size.
	 */
	public void init() {
		setBackground(CustomColor.backGroundBlue);
		setDividerSize(4);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public static class PlanonSplitPaneUI extends BasicSplitPaneUI {
		private final CustomSplitPane owner;

		public PlanonSplitPaneUI(CustomSplitPane owner) {
			this.owner = owner;


		}

		/**
		 * Supplies a divider that paints itself as a flat blue raised rectangle.
		 */
		public BasicSplitPaneDivider createDefaultDivider() {
			BasicSplitPaneDivider customDivider =
					new CustomSplitPaneDivider(owner, this);
			return customDivider;
		}
	};

	public static class CustomSplitPaneDivider extends BasicSplitPaneDivider {
		private final CustomSplitPane owner;

		public CustomSplitPaneDivider(CustomSplitPane owner,
									  BasicSplitPaneUI basicSplitPaneUI) {
			super(basicSplitPaneUI);
			this.owner = owner;
		}

		/**
		 * Paints only the fill, not the super implementation, so any children of the divider are
		 * not drawn.
		 */
		public void paint(Graphics g) {
			g.setColor(CustomColor.backGroundBlue);
			g.fill3DRect(0, 0, getWidth(), getHeight(), true);

		}
	};
}
