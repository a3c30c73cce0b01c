package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * A split pane with the service browser on the left and one tab per open service on the right.
 * Every tab component is a ServiceDesktop, and the methods cast to it without checks.
 */
public final class ServiceTabPane extends JSplitPane {
	Slurp slurp;
	JTabbedPane tabs;
	private ServiceBrowserPanel palette;

	public ServiceTabPane(final Slurp slurp) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.slurp = slurp;
		this.setLeftComponent(palette = new ServiceBrowserPanel());
		tabs = new JTabbedPane();
		tabs.addMouseListener(new TabMouseListener(this, slurp));
		this.setRightComponent(tabs);
		this.setOneTouchExpandable(true);
		resetDivider();
		this.addPropertyChangeListener("dividerLocation", new DividerListener(this, slurp)); //$NON-NLS-1$
	}

	public final void resetDivider() {
		// The divider sits 5 pixels past the browser's preferred width, e.g. 200 gives 205. That
		// location is also stored as the sidebar width.
		this.setDividerLocation(palette.getPreferredSize().width + 5);
		slurp.setSidebarWidth(this.getDividerLocation());
	}

	public Point getTabOriginOnScreen() {
		Point p = tabs.getLocationOnScreen();
		// The origin is shifted 20 pixels left of the tab pane's screen position.
		p.x -= 20;
		return p;
	}

	public Dimension getTabContentSize() {
		// Requires at least one tab, because getComponentAt(0) throws on an empty pane.
		Component c = tabs.getComponentAt(0);
		Dimension d = new Dimension(c.getWidth(), c.getHeight());
		return d;
	}

	// Returns index of tab where specified service is displayed
	private int indexOfService(final SlpService service) {
		// Tabs are matched by service id, not by object identity. Returns -1 when no tab matches.
		for (int i = 0; i < tabs.getTabCount(); ++i) {
			if (((ServiceDesktop) tabs.getComponentAt(i)).getEditor().getService().getId() == service.getId()) {
				return i;
			}
		}
		return -1;
	}

	public final DesignCanvas openService(final SlpService service) {
		final DesignCanvas editor = openServiceTab(service, true);
		this.selectInPalette(service);
		return editor;
	}

	private DesignCanvas openServiceTab(final SlpService service, final boolean show) {
		int index;
		DesignCanvas editor;

		// If a tab is already open for this service show it, otherwise create a new
		// tab, add an editor to it and optionally select that tab
		if ((index = indexOfService(service)) >= 0) {
			// Re-showing an open tab also runs onActivate on its selected frame's panel, if there
			// is one.
			tabs.setSelectedIndex(index);
			ServiceDesktop desk = (ServiceDesktop) tabs.getComponentAt(index);
			//Activate the panel of the selected frame
			final ContentFrame fr = (ContentFrame) desk.getSelectedFrame();
			if (fr != null) {
				final DialogPanel p = fr.getPanel();
				if (p != null) p.onActivate();
			}
			editor = desk.editor;
		} else {
			// New tabs are appended at the end with a ServiceTab header for the new editor.
			ServiceDesktop desk = new ServiceDesktop(service);
			tabs.add(desk);
			int newIndex = tabs.getTabCount() - 1;
			tabs.setTabComponentAt(newIndex, new ServiceTab(this, desk.editor));
			// With show false the current selection stays, as openServices needs.
			if (show) tabs.setSelectedIndex(newIndex);
			editor = desk.editor;
		}
		tabs.repaint();
		editor.repaint();
		return editor;
	}

	public final ServiceDesktop findTab(SlpService service) {
		int index = -1;

		// If a tab is already open for this service, return it
		if ((index = indexOfService(service)) < 0) return null;
		return ((ServiceDesktop) tabs.getComponentAt(index));

	}

	/**
	 * Rebuilds the tab header of the tab showing the passed in canvas.
	 */
	public void updateTabComponent(final DesignCanvas editor) {
		// Matches by editor identity. The editor must be in a tab, since index -1 makes
		// setTabComponentAt throw.
		int index = -1;
		for (int i = 0; i < tabs.getTabCount(); ++i) {
			if (((ServiceDesktop) tabs.getComponentAt(i)).editor == editor) {
				index = i;
				break;
			}
		}
		tabs.setTabComponentAt(index, new ServiceTab(this, editor));
	}

	public final void refreshAllTabs() {
		for (int index = 0; index < tabs.getTabCount(); ++index) {
			ServiceDesktop desk = (ServiceDesktop) tabs.getComponentAt(index);
			DesignCanvas editor = desk.editor;
			tabs.setTabComponentAt(index, new ServiceTab(this, editor));
			editor.refreshComponents();
		}
	}

	public final SlpService getFirstService() {
		if (tabs.getTabCount() > 0) return (((ServiceDesktop) tabs.getComponentAt(0)).getEditor().getService());
		return null;
	}

	private void closeTab(final int index) {
		ServiceDesktop desk;
		SlpService service;

		// The service is dropped from the config's original services before its tab is removed.
		desk = (ServiceDesktop) tabs.getComponentAt(index);
		service = desk.getEditor().getService();
		List<SlpService> list = Slurp.getInstance().getConfig()
				.getOriginalServices();
		list.remove(service);
		tabs.remove(index);
	}

	public final void closeService(final SlpService service) {
		int index;

		if ((index = indexOfService(service)) >= 0) {
			// If closing the selected tab, select the next tab, or else the previous one
			boolean change = index == tabs.getSelectedIndex();
			closeTab(index);
			if (change) {
				SlpService newService = null;
				// After closeTab the next tab has shifted into index. If the last tab was closed
				// the previous one is used. With no tabs left, showService gets null. E.g. closing
				// index 2 of 3 selects index 1.
				if (index < tabs.getTabCount()) {
					newService = ((ServiceDesktop) tabs.getComponentAt(index)).getEditor().getService();
				} else if (index > 0) {
					newService = ((ServiceDesktop) tabs.getComponentAt(index - 1)).getEditor().getService();
				}
				slurp.showService(newService, true);
			}
		}
	}

	public final IntPair getServiceCounts() {
		int inConfigService = 0, notInConfigServiceCount = 0;
		for (int i = 0; i < tabs.getTabCount(); ++i) {
			if (((ServiceDesktop) tabs.getComponentAt(i)).getEditor().isInConfig()) {
				inConfigService++;
			} else {
				notInConfigServiceCount++;
			}
		}
		return new IntPair(inConfigService, notInConfigServiceCount);
	}

	/**
	 * Every tab whose editor is in the config is saved through discardChanges.
	 */
	public final void saveModifiedTabs() {
		for (int i = 0; i < tabs.getTabCount(); ++i) {
			ServiceDesktop desk = (ServiceDesktop) tabs.getComponentAt(i);
			DesignCanvas editor = desk.getEditor();
			boolean changes = editor.isInConfig();
			if (changes) {
				editor.discardChanges();

				// Rebuild the tab header to reflect the new state
				updateTabComponent(editor);
			}
		}
	}

	// Closes every tab whose editor is not in the config
	public final void closeCleanTabs() {
		int count = 0;

		boolean selectionClosed = false;
		// Keep checking for tabs to close until you can't find any
		boolean tryAgain;
		// closeTab shifts later indices, so the scan restarts from 0 after each close. It ends on
		// a pass that closes nothing.
		do {
			tryAgain = false;
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				ServiceDesktop desk = (ServiceDesktop) tabs.getComponentAt(i);
				DesignCanvas editor = desk.getEditor();
				boolean inConfig = editor.isInConfig();
				if (!inConfig) {
					// Remember whether the selected service's tab gets closed
					if (editor.getService() == slurp.getSelectedService()) selectionClosed = true;
					closeTab(i);
					tryAgain = true;
					count++;
					break;
				}
			}
		} while (tryAgain);

		if (count > 0) {
			tabs.repaint();
			// Show tab of first service so you at least see something
			if (selectionClosed) slurp.showService(getFirstService(), false);
		}
	}

	public final void repaintSelectedTab() {
		// Requires a selected tab. On an empty pane getSelectedIndex is -1 and getComponentAt
		// throws.
		ServiceDesktop desk = (ServiceDesktop) tabs.getComponentAt(tabs.getSelectedIndex());
		DesignCanvas editor = desk.getEditor();
		editor.repaint();
	}

	public final List<Long> getServiceIds() {
		List<Long> ids = new ArrayList<Long>();

		for (int i = 0; i < tabs.getTabCount(); ++i) {
			ServiceDesktop desk = (ServiceDesktop) tabs.getComponentAt(i);
			DesignCanvas editor = desk.getEditor();
			SlpService service = editor.getService();
			ids.add(service.getId());
		}
		return ids;
	}

	public final void selectInPalette(final SlpService service) {
		palette.selectService(service);
	}

	/**
	 * The browser is always refreshed, the tabs only when includeTabs is set.
	 */
	public final void reloadAll(final boolean includeTabs, final boolean changeTabUi) {
		palette.refresh();
		if (includeTabs) reloadTabs(null, changeTabUi);
	}

	// Close tabs of services no longer in the config, then reload the tabs showing the
	// supplied services, or all of them if the services list is null
	public final void reloadTabs(List<SlpService> services, final boolean changeTabUi) {
		SlpService service;
		ServiceDesktop desk;
		DesignCanvas editor;

		// Run through the tabs and see if any need to be closed (for removed services)
		boolean tryAgain;
		SlpConfig config = slurp.getConfig();
		// Same restart-after-close pattern as closeCleanTabs, because indices shift on removal.
		do {
			tryAgain = false;
			for (int i = 0; i < tabs.getTabCount(); ++i) {
				desk = (ServiceDesktop) tabs.getComponentAt(i);
				editor = desk.getEditor();
				service = editor.getService();
				if (config.findServiceById(service.getId()) == null) {
					closeTab(i);
					tryAgain = true;
					break;
				}
			}
		} while (tryAgain);

		// Run through the remaining tabs and reload services impacted by changed services
		for (int i = 0; i < tabs.getTabCount(); ++i) {
			desk = (ServiceDesktop) tabs.getComponentAt(i);
			editor = desk.getEditor();
			service = editor.getService();
			// A null list reloads every tab. contains relies on the services' equals.
			if (services == null || services.contains(service)) {
				// Replace the cached service, and if the selected service was updated, set its
				// current view as well
				if (changeTabUi) {
					// The replacement desktop is built from the config's service with the same id,
					// not the editor's cached object.
					desk = new ServiceDesktop(config.findServiceById(service.getId()));
					tabs.setComponentAt(i, desk);
					if (slurp.getSelectedService() != null && slurp.getSelectedService().equals(service)) slurp
					.setCurrentView(desk.editor);
				}
				// The header is rebuilt whether or not the desktop was replaced.
				ServiceTab tab = new ServiceTab(this, desk.editor);
				tabs.setTabComponentAt(i, tab);
			}
		}
		tabs.repaint();
	}

	public void openServices(final List<SlpService> services) {
		int index;
		Slurp slurp = Slurp.getInstance();
		for (SlpService service : services) {
			// Already open services are skipped and new tabs open without being selected. The
			// current view then follows whichever tab is selected.
			if (indexOfService(service) < 0) openServiceTab(service, false);
		}
		if ((index = tabs.getSelectedIndex()) >= 0) slurp.setCurrentView(((ServiceDesktop) tabs.getComponentAt(index)).getEditor());
	}
}
