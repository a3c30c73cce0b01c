package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.importer.ConfigMerger;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds and reads the service trees: package nodes from the dotted package names, with the
 * services below them. Every node holds a ServiceNode.
 */
public final class ServiceTrees {

	/** The flavor of a dragged service: its id as a Long. */
	public static final DataFlavor SERVICE_ID_FLAVOR = new DataFlavor(Long.class, "Service id");

	private ServiceTrees() {
	}

	/**
	 * The services whose qualified name contains the filter, ignoring case. The root is hidden,
	 * several nodes can be selected, and a service can be dragged onto a canvas.
	 */
	public static JTree buildFilteredTree(SlpConfig config, String filter) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ServiceNode("Services", "", 0));
		String lower = filter.toLowerCase();
		for (SlpService service : config.getServices()) {
			if (service.getQualifiedName().toLowerCase().contains(lower)) {
				packageNode(root, service.getPackage()).add(new DefaultMutableTreeNode(
					new ServiceNode(service.getName(), service.getQualifiedName(), service.getId()), false));
			}
		}
		JTree tree = new JTree(new DefaultTreeModel(root));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setDragEnabled(true);
		tree.setTransferHandler(new ServiceTransferHandler());
		return tree;
	}

	/** All services, for the import and export pickers. */
	public static JTree buildServiceTree(SlpConfig config) {
		return buildFilteredTree(config, "");
	}

	/** The node of a dotted package, created as needed; the root for no package. */
	private static DefaultMutableTreeNode packageNode(DefaultMutableTreeNode root, String pakkage) {
		DefaultMutableTreeNode node = root;
		if (pakkage == null || pakkage.length() == 0) {
			return node;
		}
		String path = "";
		for (String name : pakkage.split("\\.")) {
			path = path.length() == 0 ? name : path + "." + name;
			DefaultMutableTreeNode child = null;
			for (int i = 0; i < node.getChildCount() && child == null; i++) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
				ServiceNode sn = (ServiceNode) c.getUserObject();
				if (sn.getServiceId() == 0 && sn.getFullPath().equals(path)) {
					child = c;
				}
			}
			if (child == null) {
				node.add(child = new DefaultMutableTreeNode(new ServiceNode(name, path, 0)));
			}
			node = child;
		}
		return node;
	}

	/** The selected services and those under selected packages, once each. */
	public static List<SlpService> collectSelectedServices(SlpConfig config, JTree tree) {
		List<SlpService> services = new ArrayList<>();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				Enumeration<?> nodes = ((DefaultMutableTreeNode) path.getLastPathComponent()).preorderEnumeration();
				while (nodes.hasMoreElements()) {
					long id = ((ServiceNode) ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject()).getServiceId();
					SlpService service = id == 0 ? null : config.findServiceById(id);
					if (service != null && !services.contains(service)) {
						services.add(service);
					}
				}
			}
		}
		return services;
	}

	/** The full paths of the expanded package nodes. */
	public static List<String> collectExpandedPaths(JTree tree) {
		List<String> paths = new ArrayList<>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(root));
		while (expanded != null && expanded.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) expanded.nextElement().getLastPathComponent();
			if (node != root) {
				paths.add(((ServiceNode) node.getUserObject()).getFullPath());
			}
		}
		return paths;
	}

	/** Expands the package nodes with those full paths; null expands all. */
	public static void expandNodes(JTree tree, List<String> paths) {
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			ServiceNode sn = (ServiceNode) node.getUserObject();
			if (!node.isRoot() && sn.getServiceId() == 0 && (paths == null || paths.contains(sn.getFullPath()))) {
				tree.expandPath(new TreePath(node.getPath()));
			}
		}
	}

	/** The path of the service's node, or null. */
	public static TreePath findServiceTreePath(JTree tree, SlpService service) {
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (((ServiceNode) node.getUserObject()).getServiceId() == service.getId()) {
				return new TreePath(node.getPath());
			}
		}
		return null;
	}

	/** A "Services" menu: a submenu per package and an item per service that shows it. */
	public static JMenu buildServiceMenu() {
		JMenu menu = new JMenu("Services");
		fillMenu(menu, (DefaultMutableTreeNode) buildServiceTree(Slurp.getInstance().getConfig()).getModel().getRoot());
		return menu;
	}

	private static void fillMenu(JMenu menu, DefaultMutableTreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			ServiceNode sn = (ServiceNode) child.getUserObject();
			if (sn.getServiceId() == 0) {
				JMenu sub = new JMenu(sn.toString());
				fillMenu(sub, child);
				menu.add(sub);
			} else {
				JMenuItem item = new JMenuItem(sn.toString());
				long id = sn.getServiceId();
				item.addActionListener(e -> Slurp.getInstance().selectServiceById(id, true));
				menu.add(item);
			}
		}
	}

	/**
	 * Merges a slurp.xml fragment from the classpath into the config. Its first service is the
	 * one asked for: it gets the name, and new ids for itself and its components. The other
	 * services (helpers) and the data stores come along only when the config does not have them
	 * yet. Returns the new service's id, or 0 on failure.
	 */
	public static long importServiceConfig(SlpConfig config, String name, String resource) {
		InputStream in = ServiceTrees.class.getResourceAsStream(resource);
		SlpConfig source = in == null ? null : SlpConfig.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
		if (source == null || source.getServices().isEmpty()) {
			SlurpUtils.showWrappedMessage("Failed to read " + resource);
			return 0;
		}
		SlpService service = source.getServices().get(0).duplicate();
		service.setName(name);
		source.getServices().set(0, service);
		source.getServices().removeIf(s -> s != service && config.findServiceById(s.getId()) != null);
		String error = ConfigMerger.mergeConfigs(config, source, null, true);
		if (error != null) {
			SlurpUtils.showWrappedMessage(error);
			return 0;
		}
		return service.getId();
	}

	/** Exports the id of the selected service node. */
	private static final class ServiceTransferHandler extends TransferHandler {

		@Override
		public final int getSourceActions(JComponent c) {
			return COPY;
		}

		@Override
		protected final Transferable createTransferable(JComponent c) {
			TreePath path = ((JTree) c).getSelectionPath();
			long id = path == null ? 0 : ((ServiceNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getServiceId();
			return id == 0 ? null : new ServiceIdTransferable(id);
		}

	}

	private static final class ServiceIdTransferable implements Transferable {

		private final Long serviceId;

		ServiceIdTransferable(long serviceId) {
			this.serviceId = serviceId;
		}

		@Override
		public final DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {SERVICE_ID_FLAVOR};
		}

		@Override
		public final boolean isDataFlavorSupported(DataFlavor flavor) {
			return SERVICE_ID_FLAVOR.equals(flavor);
		}

		@Override
		public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return serviceId;
		}

	}

}
