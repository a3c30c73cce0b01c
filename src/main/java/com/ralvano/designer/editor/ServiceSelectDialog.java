package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * <code>ServiceSelectDialog</code> is the dialog used to select a service.
 */
public final class ServiceSelectDialog
	extends DialogPanel
	implements MouseListener
{
	/**
	 * Model column that holds the service id. Hiding the Id column only removes it from the view,
	 * so model index 0 still returns the id.
	 */
	static int idColumn = 0;

	private SlpServiceInvokerOperation	operation;
	private DesignCanvas					listener;
	private boolean						ioReady;

	JTable table;

	RunButton selectButton;

	/**
	 * Creates an instance of <code>ServiceSelectDialog</code>.
	 */
	public ServiceSelectDialog(
		SlpServiceInvokerOperation	operationArg,
		DesignCanvas				listenerArg,
		boolean					ioReadyArg
		)
	{
		// Use grid bag layout
		setLayout(new GridBagLayout());

		operation = operationArg;
		listener = listenerArg;
		ioReady = ioReadyArg;

		//
		// Add table to the viewport
		//
		add(
			createServiceTable(),
			new GridBagConstraints(
				0, 0,
				1, 1,
				1, 1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(),
				0,
				0
				)
			);

		//
		// Create the select and cancel buttons
		//
		JPanel buttonPanel = new JPanel();
		selectButton = new SelectServiceButton(this, this, "Select", null);
		// Disabled until a row is selected. ServiceTable turns it on.
		selectButton.setEnabled(false);
		buttonPanel.add(selectButton);
		buttonPanel.add(new RunButton(this, "Cancel", null));

		//
		// Add buttons to the dialog
		//
		add(
			buttonPanel,
			new GridBagConstraints(
				0, 1,
				1, 1,
				0, 0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0,
				0
				)
			);

		//
		// Set the preferred size for the dialog
		//
		setPreferredSize(new Dimension(1100, 500));

		Slurp.placeComponentFor(this, operation);
	}

	/**
	 * Creates a table with a list of services
	 */
	private JScrollPane createServiceTable()
	{
		//
		// Create vector of column header values.
		//
		Vector<String> header = new Vector<String>();
		// This order fixes the model column indexes. Id must stay first to match idColumn.
		header.add("Id");
		header.add("Package");
		header.add("Name");
		header.add("Description");

		//
		// Create the vector of row data values
		//
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		//
		// Loop through services and populate the table
		//
		Slurp app = Slurp.getInstance();
		List<SlpService> services = app.getConfig().getServices();
		for(int index = 0; index < services.size(); index++)
		{
			SlpService service = services.get(index);

			Vector<Object> v = new Vector<Object>();
			// Row values follow the header order.
			v.add(service.getId());
			v.add(service.getPackage());
			v.add(service.getName());
			v.add(service.getDescription());
			data.add(v);
		}

		//
		// Use a custom table so that the cells are read-only.
		//
		table = new ServiceTable(this, data, header);
		// Row height follows the configured font size.
		table.setRowHeight(new JLabel("I").getPreferredSize().height);

		// Hide the id column
		table.removeColumn(table.getColumn("Id"));

		// Give the viewport size some guidance
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));

		// Let the height fill the view port
		table.setFillsViewportHeight(true);

		//
		// Set selections for the whole row
		//
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);

		table.addMouseListener(this);

		// Setup the tooltip renderer
		table.setDefaultRenderer(Object.class, new ServiceTooltipRenderer());

		SlurpUtils.registerTooltip(table);

		//
		// Finally wrap the table in a scroll pane
		//
		return new JScrollPane(table);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed(MouseEvent e)
	{
		// A double-click selects that row's service and closes the dialog, the same as pressing
		// Select.
		if(e.getClickCount()>1)
		{
			Point mousePoint = new Point(e.getX(), e.getY());
			int selectedRowNum = table.rowAtPoint(mousePoint);
			if(selectedRowNum < 0)
			{
				return;
			}

			TableModel model = table.getModel();
			// The lookup goes through the model, so idColumn still works although the Id column is
			// hidden from the view.
			selectService(((Long)model.getValueAt(selectedRowNum, idColumn)).longValue());
			this.close();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public final void mouseEntered(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public final void mouseExited(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public final void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Copies the chosen service's input and output definitions onto the operation and sets its
	 * service id. The operation is then handed to the canvas for placement.
	 */
	void selectService(long serviceId)
	{
		SlpService service = Slurp.getInstance().getConfig().findServiceById(serviceId);
		operation.setInput((SlpFieldContainer)service.findInputOperation().getInputContainer().cloneReadOnlyRetainStreamable());
		operation.setOutput((SlpFieldContainer)service.findOutputOperation().getOutputContainer().cloneReadOnlyRetainStreamable());
		operation.setServiceId(service.getId());

		listener.placeComponent(operation, ioReady);
	}

	/* (non-Javadoc)
	 * @see com.ralvano.database.support.ui.DialogPanel#getTitle()
	 */
	@Override
	public final String getTitle()
	{
		return "Select Service";
	}
}
