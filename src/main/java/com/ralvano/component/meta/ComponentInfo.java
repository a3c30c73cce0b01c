package com.ralvano.component.meta;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.diagram.editor.ConditionalFlowsPanel;
import com.ralvano.diagram.editor.ListOperationPanel;
import com.ralvano.diagram.editor.LogicPanel;
import com.ralvano.diagram.editor.OperationPanel;
import com.ralvano.diagram.editor.ServiceDescriptionPanel;
import com.ralvano.schema.component.SlpComment;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schema.operations.SlpFileOperation;
import com.ralvano.schema.operations.SlpFlowDataOperation;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schema.operations.SlpServiceErrorExitOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schema.operations.SlpServiceRerunnerOperation;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.schema.operations.SlpXmlOperation;
import com.ralvano.schemagen.common.UiBounds;
import com.ralvano.support.SlurpUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.TransferHandler;

/**
 * The kinds of component: each makes its component and its panel, and has a title and an icon
 * (components icon folder). The icon description is the constant name, which fromName reads
 * back when an icon is dropped on a canvas.
 */
public enum ComponentInfo {
	COMMENT("Comment", "Comment", SlpComment::new),
	CONTROL("Control", "Control", SlpControl::new),
	LOGIC("Logic", "Logic", SlpLogic::new),
	LIST("List", "List", SlpListOperation::new),
	INPUTS("Inputs", "Inputs", SlpInputOperation::new),
	OUTPUTS("Outputs", "Outputs", SlpOutputOperation::new),
	SERVICE_INVOKER("Service Invoker", "ServiceInvoker", SlpServiceInvokerOperation::new),
	SERVICE_RERUNNER("Service Rerunner", "ServiceRerunner", SlpServiceRerunnerOperation::new),
	SERVICE_ERROR_EXIT("Service Error Exit", "ServiceErrorExit", SlpServiceErrorExitOperation::new),
	FUNCTION("Function", "Function", SlpFunctionOperation::new),
	FLOWDATA("Flow Data", "FlowData", SlpFlowDataOperation::new),
	MISCELLANEOUS("Miscellaneous", "Miscellaneous", SlpMiscOperation::new),
	PARSE_GENERATE_TEXT("Parse/Generate Text", "ParseGenerateText", SlpParseGenerateTextOperation::new),
	PARSE_GENERATE_CSV("Parse/Generate CSV", "ParseGenerateCsv", SlpCsvOperation::new),
	JSON_PARSER_GENERATOR("JSON Parser/Generator", "JsonParserGenerator", SlpJsonOperation::new),
	XML_PARSER_GENERATOR("XML Parser/Generator", "XmlParserGenerator", SlpXmlOperation::new),
	DATABASE("Database", "Database", SlpDbOperation::new),
	DATASTORE("Data Store", "DataStore", SlpDataStoreOperation::new),
	FILE("File", "File", SlpFileOperation::new),
	PLUGIN_INVOKER("Plugin Invoker", "PluginInvoker", SlpPluginInvokerOperation::new),
	RESTFUL("RESTful Service", "Restful", SlpRsOperation::new),
	WEBSERVICE("Webservice", "Webservice", SlpWsOperation::new);

	private String title;
	private String iconName;
	private Supplier<SlpComponent> factory;

	private ComponentInfo(final String title, final String iconName, final Supplier<SlpComponent> factory) {
		this.title = title;
		this.iconName = iconName;
		this.factory = factory;
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * The large icon heads the component's panel, the small one its menu item. Disabled gives a
	 * greyed icon.
	 */
	public final ImageIcon getIcon(final boolean large, final boolean enabled) {
		ImageIcon icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/components", this.iconName + (large ? "" : "Small"), enabled);
		// A new icon, as loaded icons are cached and shared.
		return new ImageIcon(icon.getImage(), name());
	}

	/**
	 * Whether the component can run once for each item of an input container list.
	 */
	public final boolean supportsForEach() {
		switch (this) {
		case FUNCTION:
		case SERVICE_INVOKER:
		case PLUGIN_INVOKER:
		case DATABASE:
		case DATASTORE:
		case FILE:
		case MISCELLANEOUS:
		case PARSE_GENERATE_TEXT:
		case PARSE_GENERATE_CSV:
		case JSON_PARSER_GENERATOR:
		case XML_PARSER_GENERATOR:
		case RESTFUL:
		case WEBSERVICE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Whether the component has an error flow anchor.
	 */
	public final boolean supportsErrorHandling() {
		switch (this) {
		case COMMENT:
		case CONTROL:
		case LOGIC:
		case INPUTS:
		case OUTPUTS:
		case FLOWDATA:
		case SERVICE_ERROR_EXIT:
		case SERVICE_RERUNNER:
			return false;
		default:
			return true;
		}
	}

	/**
	 * A new component of this kind at the grid location, unsized. Unless it is a service invoker
	 * (which the caller sets up and places), its onDrop configures it and places it on the canvas;
	 * with no canvas it is only configured.
	 */
	public final SlpComponent createComponent(final DesignCanvas canvas, final Point location, final String description,
			final boolean forInvoker) {
		SlpComponent component = this.factory.get();
		component.setId(SlurpUtils.uniqueTimeMillis());
		component.setDescription(description);
		UiBounds bounds = new UiBounds();
		bounds.setX(location.x);
		bounds.setY(location.y);
		component.setUiBounds(bounds);
		if (!forInvoker) {
			component.onDrop(canvas);
		}
		return component;
	}

	public final ComponentPanel createPanel(final DesignCanvas canvas, final SlpComponent component) {
		switch (this) {
		case COMMENT:
			return new ServiceDescriptionPanel(canvas, component);
		case CONTROL:
			return new ConditionalFlowsPanel(canvas, component);
		case LOGIC:
			return new LogicPanel(canvas, component);
		case LIST:
			return new ListOperationPanel(canvas, component);
		default:
			return new OperationPanel(canvas, (SlpOperation) component);
		}
	}

	/**
	 * The kind named by an icon description: the constant name, or else the title.
	 */
	public static ComponentInfo fromName(final String name) {
		for (ComponentInfo info : values()) {
			if (info.name().equals(name) || info.title.equals(name)) {
				return info;
			}
		}
		throw new IllegalArgumentException("Unknown component: " + name);
	}

	public static Point commentMeta() {
		return new Point(20, 20);
	}

	public static Point inputsMeta() {
		return new Point(400, 100);
	}

	public static Point outputsMeta() {
		return new Point(400, 800);
	}

	/**
	 * The palette: an item for each kind that can be added by hand (inputs and outputs come with
	 * the service; an invoker asks which service it calls). A click adds the kind to the current
	 * service near the top left of its view; an item can also be dragged onto a canvas.
	 */
	public static JMenu createMenu(final boolean enabled) {
		JMenu menu = new JMenu("Components");
		menu.setEnabled(enabled);
		for (final ComponentInfo info : values()) {
			if (info == INPUTS || info == OUTPUTS) {
				continue;
			}
			final JMenuItem item = new JMenuItem(info.title, info.getIcon(false, enabled));
			item.setEnabled(enabled);
			item.addActionListener(e -> {
				DesignCanvas canvas = Slurp.getInstance().getCurrentView();
				if (canvas != null) {
					Rectangle view = canvas.getVisibleRect();
					canvas.addComponentAt(info, Slurp.getInstance().toGridPoint(view.x + 20, view.y + 20), null);
				}
			});
			item.setTransferHandler(new IconTransferHandler(info.getIcon(true, true)));
			item.addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseDragged(final MouseEvent e) {
					item.getTransferHandler().exportAsDrag(item, e, TransferHandler.COPY);
				}
			});
			menu.add(item);
		}
		return menu;
	}

	/**
	 * Exports a component icon as an image; the drop listener reads the kind from its description.
	 */
	private static final class IconTransferHandler extends TransferHandler {
		private final ImageIcon icon;

		IconTransferHandler(final ImageIcon icon) {
			this.icon = icon;
		}

		@Override
		public int getSourceActions(final JComponent c) {
			return COPY;
		}

		@Override
		protected Transferable createTransferable(final JComponent c) {
			return new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.imageFlavor };
				}

				public boolean isDataFlavorSupported(final DataFlavor flavor) {
					return DataFlavor.imageFlavor.equals(flavor);
				}

				public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
					if (!isDataFlavorSupported(flavor)) {
						throw new UnsupportedFlavorException(flavor);
					}
					return icon;
				}
			};
		}
	}
}
