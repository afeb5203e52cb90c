/*
 * Builds the analyzer's main window: a split pane with the analyzer panel on the left and a
 * swappable status panel on the right, plus a menu bar and toolbar whose items call the handler
 * methods further down. Status panels are kept in a map by key, and the panel built at start is
 * stored as "Analyzer". showStatusPanel chooses which panel sits in the right pane. The View menu
 * check boxes push log visibility into the panels, and addStatusPanel gives new panels the current
 * check box states. Plugin loading, clearing, analysis, XML save and load and comparison go to the
 * analyzer model or panel, with failures shown in dialogs or logged. Closing the window ends the
 * process through the same path as the Exit item.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModel;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.compare.CompareDialog;
import com.sap.jpe.engine.impl.swingui.custom.CustomColor;
import com.sap.jpe.engine.impl.swingui.custom.CustomJButton;
import com.sap.jpe.engine.impl.swingui.custom.CustomSplitPane;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class AnalyzerFrame extends JFrame
{
	private JPanel mm_contentPane = null;

	private AnalyzerPanel mm_analyzerPanel = null;
	/**
	 * Holds the analyzer panel on the left and whichever status panel is current on the right.
	 */
	private CustomSplitPane mm_split = new CustomSplitPane(0);

	/**
	 * Last path picked in the save dialog; it is passed back to the dialog as the start point for
	 * the next save.
	 */
	private String mm_lastSavingXMLFile = "";

	private IAnalyzerModel mm_analyzerModel = null;

	/**
	 * Kept as a field because its enabled state is recomputed each time the Actions menu opens,
	 * and again after all plugins are removed.
	 */
	private JMenuItem mm_itemLoadDefaultPlugins = new JMenuItem(Messages.getMessage("main.menu.loadDefaultPlugins"));

	private JToolBar toolBar = new JToolBar();
	/**
	 * The status panel shown in the right pane. It is replaced by showStatusPanel, and the setShow
	 * methods and the navigation toggle act on it alone.
	 */
	private StatusPanel mm_statusPanel = null;

	/**
	 * These three flags give the initial check state of the View menu items when setMenu builds
	 * them; the setShow methods update them afterwards.
	 */
	private boolean mm_showPluginsNavigationPanel = true;
	private boolean mm_showPluginsLoadingLog = false;
	private boolean mm_showOutputErrorLogs = false;
	
	/**
	 * Created in setMenu, so they stay null until jbInit has reached it; the setShow methods check
	 * for that.
	 */
	private JCheckBoxMenuItem mm_itemOutputErrorLog = null;
	private JCheckBoxMenuItem mm_itemStatusLog = null;
	private JCheckBoxMenuItem mm_itemPluginLoadingLog = null;
	
	/**
	 * Maps a key to a StatusPanel. The startup panel is under "Analyzer", and the output/error and
	 * loading log toggles walk every value in it.
	 */
	private HashMap mm_statusPanelList = new HashMap();

	public AnalyzerFrame(String[] args, IAnalyzerModel model)
	{
		mm_analyzerModel = model;
		// The analyzer panel must exist before jbInit, which reads its plugin map and plugin tree
		// to wire up the status panel.
		mm_analyzerPanel = new AnalyzerPanel(model, this);

		// Turns on window events so processWindowEvent runs even though no WindowListener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// A failure here is only logged, and construction goes on with whatever part of the
			// window was already built.
			AnalyzerLogger.err(Util.getStackTrace( e ));
		}

		setBackground(CustomColor.backGroundBlue);
	}

	public void addStatusPanel(String key, StatusPanel statusPanel)
	{
		// A new panel shows the logs the View menu has switched on.
		statusPanel.setOutputErrorVisible(mm_itemOutputErrorLog.isSelected());
		statusPanel.setLoadingLogVisible(mm_itemPluginLoadingLog.isSelected());
		// A key that is already present is replaced. The old panel then drops out of the map, so
		// later View menu toggles no longer reach it.
		mm_statusPanelList.put(key, statusPanel);
	}
	
	public void removeStatusPanel(String key)
	{
		mm_statusPanelList.remove(key);
	}
	
	public StatusPanel getStatusPanel(String key)
	{
		return (StatusPanel) mm_statusPanelList.get(key);
	}
	
	public HashMap getStatusPanelsMap()
	{
		// Returns the live map rather than a copy, so changes made by a caller change which panels
		// the View toggles reach.
		return mm_statusPanelList;
	}
	
	public void showStatusPanel(String key)
	{
	    // The divider position is saved before the swap and restored after it, so replacing the
	    // right component keeps the user's split. If the key is not in the map, mm_statusPanel
	    // becomes null.
	    int dividerLocation = mm_split.getDividerLocation(); 
		mm_split.remove(mm_statusPanel);
	    mm_statusPanel = (StatusPanel) mm_statusPanelList.get(key); 
		mm_split.setRightComponent(mm_statusPanel);
		mm_split.setDividerLocation(dividerLocation);
	}
	
	/**
	 * Updates the flag, the shown panel and the check box. A programmatic setSelected does not
	 * fire the item's ActionListener, so the other panels in the map are left as they are.
	 */
	public void setShowPluginsNavigationPanel(boolean b)
	{
		mm_showPluginsNavigationPanel = b;
		if (mm_statusPanel != null)
		{
			mm_statusPanel.setNavigationPanelVisible(b);
		}

		if (mm_itemStatusLog != null)
		{
			mm_itemStatusLog.setSelected(b);
		}
	}

	/**
	 * Like setShowPluginsNavigationPanel, this reaches only the shown panel, whereas toggling the
	 * menu item itself updates every mapped panel.
	 */
	public void setShowPluginsLoadingLog(boolean b)
	{
		mm_showPluginsLoadingLog = b;
		if (mm_statusPanel != null)
		{
			mm_statusPanel.setLoadingLogVisible(b);
		}

		if (mm_itemPluginLoadingLog != null)
		{
			mm_itemPluginLoadingLog.setSelected(b);
		}
	}

	public void setShowOutputErrorLogs(boolean b)
	{
		mm_showOutputErrorLogs = b;
		if (mm_statusPanel != null)
		{
			mm_statusPanel.setOutputErrorVisible(b);
		}

		if (mm_itemOutputErrorLog != null)
		{
			mm_itemOutputErrorLog.setSelected(b);
		}
	}

	/**
	 * The order matters. The status panel and its listeners are wired first, then the split pane.
	 * setMenu must run before the font and background calls, because getJMenuBar returns null
	 * until setMenu installs the bar.
	 */
	private void jbInit() throws Exception
	{
		mm_contentPane = (JPanel) getContentPane();
		mm_contentPane.setLayout(new BorderLayout());
		mm_statusPanel = new StatusPanel(mm_analyzerPanel.getPluginMap());
		
		//register plugin folder as listener on analyze plugins
		mm_statusPanel.getPluginFolder().addPluginListener(mm_analyzerPanel.getPluginTree());
		
		//register plugin folder as listener on analyzer model changes
		mm_analyzerPanel.addAnalyzerModelListener(mm_statusPanel.getPluginFolder());
		
		// The three log areas are attached before startEngineLog is called, so they are registered
		// when the engine log begins.
		mm_analyzerModel.getEngineLog().addLogListener( mm_statusPanel.getErrorArea() );
		mm_analyzerModel.getEngineLog().addLogListener( mm_statusPanel.getOutputArea() );
		mm_analyzerModel.getEngineLog().addLogListener( mm_statusPanel.getLoadingPluginsArea() );
		
		// Registered under "Analyzer", the key that itemSaveAsXMLFile later uses to find the panel
		// it passes to the save.
		mm_statusPanelList.put("Analyzer", mm_statusPanel);
		
		mm_analyzerModel.startEngineLog();

		mm_split.setLeftComponent(mm_analyzerPanel);
		mm_split.setRightComponent(mm_statusPanel);
		// With the initial frame width of 500, a divider at 450 leaves most of the width to the
		// analyzer panel.
		mm_split.setDividerLocation(450);

		// No constraint is given, so BorderLayout places the split pane in CENTER; setToolBar
		// later puts the toolbar in NORTH.
		mm_contentPane.add(mm_split);

		setSize(new Dimension(500, 400));
		setTitle(Messages.getMessage("main.title"));

		setMenu();
		GuiHelper guiHelper = new GuiHelper();
		guiHelper.setFont(getJMenuBar());
		
		setToolBar();
		
		getJMenuBar().setBackground(CustomColor.backGroundBlue);
	}
	private void setToolBar()
	{
		this.getClass().getClassLoader();
		ImageIcon imageWorking = IconsInstance.getIconsInstance().getWorkingImage();
		ImageIcon imageClear = IconsInstance.getIconsInstance().getClearALLIcon();
		ImageIcon imageAdd = IconsInstance.getIconsInstance().getAddPlugin();
		ImageIcon imageExpandtree = IconsInstance.getIconsInstance().getExpandtreeImage();
		ImageIcon imageColapstree = IconsInstance.getIconsInstance().getColapstreeImage();
		
		// Each toolbar button calls the same handler as its matching menu item, so both paths
		// behave the same.
		CustomJButton analyzeButton = new CustomJButton(imageWorking);
		analyzeButton.setToolTipText(Messages.getMessage("main.menu.analyzeAll"));
		analyzeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuAnalyze_actionPerformed(e);
			}
		});
		
		CustomJButton clearAllButton = new CustomJButton(imageClear);
		clearAllButton.setToolTipText(Messages.getMessage("main.menu.clearAll"));
		clearAllButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuClearAll_actionPerformed(e);
			}
		});
		
		CustomJButton addButton = new CustomJButton(imageAdd);
		addButton.setToolTipText(Messages.getMessage("main.menu.loadPlugin"));
		addButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuLoadPlugin_actionPerformed(e);
			}
		});
		
		CustomJButton expandTreeButton = new CustomJButton(imageExpandtree);
		expandTreeButton.setToolTipText(Messages.getMessage("main.button.expandTree"));
		expandTreeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				expandTree_actionPerformed(e);
			}
		});
				
		CustomJButton collapseTreeButton = new CustomJButton(imageColapstree);
		collapseTreeButton.setToolTipText(Messages.getMessage("main.button.collapseTree"));
		collapseTreeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				collapseTree_actionPerformed(e);
			}
		});
		
		CustomJButton addResultsButton = new CustomJButton(IconsInstance.getIconsInstance().getAddResultsIcon());
		addResultsButton.setToolTipText(Messages.getMessage("main.button.loadXMLResult"));
		addResultsButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				itemLoadAsXMLFile_actionPerformed(e);
			}
		});

		CustomJButton compareButton = new CustomJButton(IconsInstance.getIconsInstance().getComareIcon());
		compareButton.setToolTipText(Messages.getMessage("main.button.compare"));
		compareButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuCompare_actionPerformed(e);
			}
		});

		
		toolBar.add(analyzeButton);
		toolBar.add(clearAllButton);
		toolBar.add(addButton);
		// The toolbar has not been added to a container or laid out yet, so getSize() returns a
		// height of 0 here; the third separator uses an explicit height of 20.
		toolBar.addSeparator(new Dimension(15, toolBar.getSize().height));
		toolBar.add(expandTreeButton);
		toolBar.add(collapseTreeButton);
		toolBar.addSeparator(new Dimension(15, toolBar.getSize().height));
		toolBar.add(addResultsButton);
		toolBar.addSeparator(new Dimension(15, 20));
		toolBar.add(compareButton);
		
		toolBar.setFloatable(true);
		this.getContentPane().add(toolBar, BorderLayout.NORTH);
		toolBar.setBorderPainted(true);
		
		// Runs after all buttons are added, so the recursive walk reaches each of them.
		setToolBarBackround(toolBar);
	}
	
	/**
	 * Colors the component and then its whole subtree depth first. Children that are not
	 * JComponents are colored but not walked into.
	 */
	private void setToolBarBackround(JComponent comp)
	{
		comp.setBackground(CustomColor.toolbarbackRound);
		
		for(int i=0; i<comp.getComponentCount(); i++)
		{
			Component c = comp.getComponent(i);
			c.setBackground(CustomColor.toolbarbackRound);

			if(c instanceof JComponent)
				setToolBarBackround((JComponent) c);
		}
	}

	private void setMenu()
	{
		JMenuBar jMenuBar1 = new JMenuBar();
		JMenu jMenuFile = new JMenu();
		JMenuItem jMenuFileExit = new JMenuItem();
		JMenu jMenuHelp = new JMenu();
		JMenuItem jMenuHelpAbout = new JMenuItem();

		jMenuFile.setText(Messages.getMessage("main.menu.file"));

		JMenu jMenuActions = new JMenu(Messages.getMessage("main.menu.actions"));
		JMenu jMenuViews = new JMenu(Messages.getMessage("main.menu.view"));

		// Only menuSelected does anything: each time the Actions menu opens, the default plugins
		// item is re-enabled or disabled from the current plugin map.
		jMenuActions.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				menuActionsSelected(e);
			}
			public void menuDeselected(MenuEvent e)
			{
			}
			public void menuCanceled(MenuEvent e)
			{
			}
		}
		);

		jMenuFileExit.setText(Messages.getMessage("main.menu.exit"));

		JMenuItem itemSaveAsXMLFile = new JMenuItem(Messages.getMessage("main.menu.saveAsXMLFile"));
		itemSaveAsXMLFile.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				itemSaveAsXMLFile_actionPerformed(e);
			}
		});

		JMenuItem itemLoadAsXMLFile = new JMenuItem(Messages.getMessage("main.menu.loadAsXMLFile"));
		itemLoadAsXMLFile.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				itemLoadAsXMLFile_actionPerformed(e);
			}
		});

		JMenuItem itemAnalyze = new JMenuItem(Messages.getMessage("main.menu.analyzeAll"));
		jMenuActions.add(itemAnalyze);
		itemAnalyze.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuAnalyze_actionPerformed(e);
			}
		});

		// The check boxes start from the mm_show flags, so any setShow call made before this point
		// sets their initial state.
		mm_itemOutputErrorLog = new JCheckBoxMenuItem(Messages.getMessage("main.menu.view.OutputErrorLogs"), mm_showOutputErrorLogs);
		jMenuViews.add(mm_itemOutputErrorLog);
		mm_itemOutputErrorLog.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuitemOutputErrorLog_actionPerformed(e);
			}
		});

		mm_itemStatusLog = new JCheckBoxMenuItem(Messages.getMessage("main.menu.view.PluginsNavigationPanel"), mm_showPluginsNavigationPanel);
		jMenuViews.add(mm_itemStatusLog);
		mm_itemStatusLog.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PluginsNavigationPanel_actionPerformed(e);
			}
		});
		
		mm_itemPluginLoadingLog = new JCheckBoxMenuItem(Messages.getMessage("main.menu.view.PluginsLoadingLog"), mm_showPluginsLoadingLog);
		jMenuViews.add(mm_itemPluginLoadingLog);
		mm_itemPluginLoadingLog.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				itemPluginLoadingLog_actionPerformed(e);
			}
		});
		
		//disable the load default plugins menu 
		//if plugins are loaded already
		if (!mm_analyzerModel.getPluginMap().isEmpty())
		{
			mm_itemLoadDefaultPlugins.setEnabled(false);
		}
		else
		{
			mm_itemLoadDefaultPlugins.setEnabled(true);
		}
		
		mm_itemLoadDefaultPlugins.setEnabled(false);
		mm_itemLoadDefaultPlugins.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuLoadDefaultPlugins_actionPerformed(e);
			}
		});
		
		JMenuItem itemLoadPlugin = new JMenuItem(Messages.getMessage("main.menu.loadPlugin"));
		jMenuActions.add(itemLoadPlugin);
		itemLoadPlugin.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuLoadPlugin_actionPerformed(e);
			}
		});

		JMenuItem itemClearAll = new JMenuItem(Messages.getMessage("main.menu.clearAll"));
		jMenuActions.add(itemClearAll);
		itemClearAll.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuClearAll_actionPerformed(e);
			}
		});

		jMenuActions.add(mm_itemLoadDefaultPlugins);
		jMenuActions.addSeparator();

		JMenuItem itemSettings= new JMenuItem(Messages.getMessage("main.menu.settings"));
		jMenuActions.add(itemSettings);
		itemSettings.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				itemSettings_actionPerformed(e);
			}
		});
		
		JMenuItem itemRemoveAll = new JMenuItem(Messages.getMessage("main.menu.removeAllPlugins"));
		jMenuActions.add(itemRemoveAll);
		itemRemoveAll.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuRemoveAll_actionPerformed(e);
			}
		});
		
		jMenuFileExit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuFileExit_actionPerformed(e);
			}
		});
		jMenuHelp.setText(Messages.getMessage("main.menu.help"));
		jMenuHelpAbout.setText(Messages.getMessage("main.menu.about"));
		jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jMenuHelpAbout_actionPerformed(e);
			}
		});
		jMenuFile.add(jMenuFileExit);
		jMenuFile.add(itemSaveAsXMLFile);
		jMenuFile.add(itemLoadAsXMLFile);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuActions);
		jMenuBar1.add(jMenuViews);
		jMenuBar1.add(jMenuHelp);
		// The bar is installed before setColors, which reads it back through getJMenuBar.
		this.setJMenuBar(jMenuBar1);
		
		setColors();
	
		// setColors colors only the top-level menus, so each item inside them is colored one by
		// one below.
		jMenuFile.setBackground(CustomColor.backGroundBlue);
		itemSaveAsXMLFile.setBackground(CustomColor.backGroundBlue);
		itemLoadAsXMLFile.setBackground(CustomColor.backGroundBlue);
		itemAnalyze.setBackground(CustomColor.backGroundBlue);
		
		mm_itemOutputErrorLog.setBackground(CustomColor.backGroundBlue);
		mm_itemStatusLog.setBackground(CustomColor.backGroundBlue);
		mm_itemPluginLoadingLog.setBackground(CustomColor.backGroundBlue);
		
		mm_itemLoadDefaultPlugins.setBackground(CustomColor.backGroundBlue);
		itemLoadPlugin.setBackground(CustomColor.backGroundBlue);
		itemClearAll.setBackground(CustomColor.backGroundBlue);
		itemSettings.setBackground(CustomColor.backGroundBlue);
		itemRemoveAll.setBackground(CustomColor.backGroundBlue);
		jMenuFileExit.setBackground(CustomColor.backGroundBlue);
		jMenuHelp.setBackground(CustomColor.backGroundBlue);
		jMenuHelpAbout.setBackground(CustomColor.backGroundBlue);
	}
	/**
	 * Every top-level element of a JMenuBar is a JMenu here, and JMenu extends JMenuItem, so the
	 * cast holds for the menus built in setMenu.
	 */
	private void setColors()
	{
		JMenuBar bar = getJMenuBar();
		MenuElement[] elements = bar.getSubElements();
		
		for(int i=0; i<elements.length; i++)
		{
			MenuElement element = elements[i];
			JMenuItem item = (JMenuItem) element;
			item.setBackground(CustomColor.backGroundBlue);
		}
	}
	private void expandTree_actionPerformed(ActionEvent e)
	{
		// Acts on whichever plugin tree the analyzer panel currently shows, not a fixed one.
		mm_analyzerPanel.getCurrentVisiblePluginTree().expandAll();
	}
	
	private void collapseTree_actionPerformed(ActionEvent e)
	{
		mm_analyzerPanel.getCurrentVisiblePluginTree().collapseAll();
	}
	
	private void jMenuCompare_actionPerformed(ActionEvent e)
	{
		new CompareDialog(this, mm_analyzerPanel);
	}
	
	private void itemSettings_actionPerformed(ActionEvent e)
	{
		new GeneralSettingsFrame(this, mm_analyzerModel, true);
	}
	
	/**
	 * Applies the check box state to every status panel in the map, not only to the one on screen.
	 */
	private void itemPluginLoadingLog_actionPerformed(ActionEvent e)
	{
		JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) e.getSource();
		
		Iterator it = mm_statusPanelList.values().iterator();
		while (it.hasNext())
		{
			StatusPanel panel = (StatusPanel) it.next();
			panel.setLoadingLogVisible(checkBoxMenuItem.getState());
		}
	}
	
	/**
	 * Unlike the two log toggles, this one changes only the status panel currently shown.
	 */
	private void PluginsNavigationPanel_actionPerformed(ActionEvent e)
	{
		JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) e.getSource();
		mm_statusPanel.setNavigationPanelVisible(checkBoxMenuItem.getState());
	}
	
	private void jMenuitemOutputErrorLog_actionPerformed(ActionEvent e)
	{
		JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) e.getSource();
		
		Iterator it = mm_statusPanelList.values().iterator();
		while (it.hasNext())
		{
			StatusPanel panel = (StatusPanel) it.next();
			panel.setOutputErrorVisible(checkBoxMenuItem.getState());
		}
	}
	
	private void jMenuClearAll_actionPerformed(ActionEvent e)
	{
		mm_analyzerPanel.clearAllPluginsResults();
	}

	/**
	 * Loading the default plugins is offered only while the model holds no plugins. For example,
	 * an empty map enables the item and a map with one plugin disables it.
	 */
	private void menuActionsSelected(MenuEvent e)
	{
		if ( mm_analyzerModel.getPluginMap().isEmpty() )
		{
			mm_itemLoadDefaultPlugins.setEnabled( true );
		}
		else
		{
			mm_itemLoadDefaultPlugins.setEnabled( false );
		}
	}

	public void jMenuLoadDefaultPlugins_actionPerformed(ActionEvent e)
	{
		// File.listFiles returns null when the path is not a readable folder, which is the case
		// handled below.
		String extPath = Util.EXT_PATH;
		File f = new File( extPath );
		File[] list = f.listFiles();
		// the extension folder may be missing
		if ( list == null )
		{
			return;
		}
		// Files are taken in the order listFiles gives them, which has no set order. A failure on
		// one file shows a dialog, logs the stack trace and moves on to the next file.
		for (int i = 0; i < list.length; i++ )
		{
			File file = list[ i ];
			if ( file.isDirectory() )
			{
				continue;
			}
			// deployed plug-ins are stored as .bak files
			if ( file.getAbsolutePath().endsWith( ".jar" ) || file.getAbsolutePath().endsWith( ".bak" ) )
			{
				try
				{
					mm_analyzerModel.loadPlugins(file.toURL());
				}
				catch (MalformedURLException ex)
				{
					GuiHelper helper = new GuiHelper();
					helper.showDialog(ex.getMessage(), this);
					AnalyzerLogger.err(Util.getStackTrace( ex ));
				}
				catch (IOException ex)
				{
					GuiHelper helper = new GuiHelper();
					helper.showDialog(ex.getMessage(), this);
					AnalyzerLogger.err(Util.getStackTrace( ex ));
				}
			}
		}
	}

	public void jMenuRemoveAll_actionPerformed(ActionEvent e)
	{
		GuiHelper h = new GuiHelper();
		// Nothing is removed unless the user answers yes. After removal the default plugins item
		// is enabled, since the model then holds no plugins.
		boolean b = h.yesNoDialog(Messages.getMessage("removePlugin.yesno.Question"), this);
		if (b)
		{
			mm_analyzerModel.removeAllPlugins();
			mm_itemLoadDefaultPlugins.setEnabled(true);
		}
	}

	public void jMenuLoadPlugin_actionPerformed(ActionEvent e)
	{
		LoadPluginDialog loadPluginDialog = new LoadPluginDialog(this);
		String urlStr = loadPluginDialog.getJarPath();
		// An empty path from the dialog is treated like a cancel and ends the method without any
		// message.
		if (urlStr.equals(""))
		{
			urlStr = null;
		}

		GuiHelper h = new GuiHelper();
		if ( urlStr == null )
		{
			return;
		}

		urlStr = urlStr.trim();
		// Unlike the default loader, this suffix check ignores case after trimming, so " lib/A.JAR
		// " is accepted as "lib/A.JAR".
		if (!urlStr.toLowerCase().endsWith(".jar"))
		{
			h.showDialog(Messages.getMessage("messageBox.loadPlugin.wrongURL"), this);
		}
		else if ( !urlStr.equals("") )
		{
			try
			{
				URL url = null;
				File f = new File(urlStr);
				// A string naming an existing local file becomes a file URL. Any other string is
				// parsed as a URL, and a string without a protocol throws MalformedURLException,
				// whose message is shown in a dialog.
				if ( f.exists() )
				{
					url = f.toURL();
				}
				else
				{
					url = new URL( urlStr );
				}
				// Loads through the analyzer panel's own model field rather than this frame's
				// mm_analyzerModel.
				mm_analyzerPanel.mm_analyzerModel.loadPlugins(url);
			}
			catch (MalformedURLException ex)
			{
				h.showDialog(ex.getMessage(), this);
			}
			catch (IOException ex)
			{
				h.showDialog(ex.getMessage(), this);
			}
		}
	}

	public void itemLoadAsXMLFile_actionPerformed(ActionEvent e)
	{
		GuiHelper helper = new GuiHelper();
		String fileName = helper.browseForOpenFile("", this);
		// A null or empty name, as from a cancelled dialog, loads nothing.
		if ((fileName != null) && !fileName.equals(""))
		{
			mm_analyzerPanel.loadXML(fileName);
		}
	}

	public void itemSaveAsXMLFile_actionPerformed(ActionEvent e)
	{
		try
		{
			GuiHelper helper = new GuiHelper();
			// The dialog's result replaces the remembered path whatever it is, so the next save
			// starts from this choice.
			mm_lastSavingXMLFile = helper.browseForSavingFile(mm_lastSavingXMLFile, this);
			if ( (mm_lastSavingXMLFile != null) && !mm_lastSavingXMLFile.equals("") )
			{
				// The suffix check is case-sensitive. For example, "report" becomes "report.xml",
				// and "report.XML" becomes "report.XML.xml".
				if (!mm_lastSavingXMLFile.endsWith(".xml"))
				{
					mm_lastSavingXMLFile = mm_lastSavingXMLFile + ".xml";
				}
				File f = new File(mm_lastSavingXMLFile).getAbsoluteFile();
				// Saving happens only when the parent folder exists; otherwise the user is shown
				// that folder's path. A bare file name with no folder resolves to the working folder.
				if (f.getParentFile().exists())
				{
					// The startup "Analyzer" panel is always passed, whichever status panel is
					// currently shown.
					mm_analyzerPanel.saveAsXMLFile(mm_lastSavingXMLFile, (StatusPanel) mm_statusPanelList.get("Analyzer"));
				}
				else
				{
					String message = Messages.getMessage("saveXMLFile.wrongPath", f.getParentFile().getAbsolutePath());
					helper.showDialog(message, this);
				}
			}
		}
		catch (IOException ex)
		{
			// A save that fails with IOException is logged only; the user sees no dialog.
			AnalyzerLogger.err( Util.getStackTrace( ex ) );
		}
	}

	public void jMenuFileExit_actionPerformed(ActionEvent e)
	{
		// Ends the whole JVM with status 0, so nothing after this call runs.
		System.exit(0);
	}

	public void jMenuAnalyze_actionPerformed(ActionEvent e)
	{
		mm_analyzerPanel.analyze();
	}

	public void jMenuHelpAbout_actionPerformed(ActionEvent e)
	{
		AnalyzerFrame_AboutBox dlg = new AnalyzerFrame_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		// Centers the dialog over the frame. For a 500x400 frame at (100, 50) and a 200x100
		// dialog: x = (500-200)/2+100 = 250 and y = (400-100)/2+50 = 200.
		dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		// Being modal, show() blocks here until the about box is closed.
		dlg.setModal(true);
		dlg.show();
	}

	protected void processWindowEvent(WindowEvent e)
	{
		// The superclass handles the event first. On WINDOW_CLOSING the process then ends through
		// the Exit handler, whatever the frame's default close operation is.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			jMenuFileExit_actionPerformed(null);
		}
	}

	/**
	 * Delegates unchanged to JFrame.show, which makes the frame visible.
	 */
	public void show()
	{
		super.show();
	}
}
