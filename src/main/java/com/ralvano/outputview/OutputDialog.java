/*
 * Builds and shows a modal dialog that presents a run's output data as a tree, with a header of
 * elapsed time and counts, a detail panel for the clicked value, a per-node container limit and
 * output buttons. The full runData is never truncated; the tree shows viewData, a copy cut to the
 * limit. LimitListener replaces viewData and the tree model whenever the limit changes, and
 * TreeClickListener feeds the clicked node into detailPanel. getRunData hands out viewData, not
 * runData.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.support.RunDataSource;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.ViewOutputAction;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

public final class OutputDialog extends JDialog implements RunDataSource {

    /**
     * These fields are package-private because LimitListener and TreeClickListener read and
     * replace them directly.
     */
    SlpFieldContainer rootContainer;
    JTree tree;
    RunData viewData;
    RunData runData;
    ValueEditorPanel detailPanel;
    JComboBox<String> limitBox;

    /**
     * Initial container limit per node; it matches the "10" combo entry, so the initial selection
     * below finds it.
     */
    private static int containerLimit = 10;

    public OutputDialog(Slurp parent, Point loc, SlpFieldContainer rootContainer, final RunData runData
            , long execTimeMS, int numServices, int numComponents) {
        super(parent, "Output", true);
        this.runData = runData;
        this.rootContainer = rootContainer;
        setLayout(new GridBagLayout());

        String timeStr;
        StringBuilder sb = new StringBuilder("Outputs (after ");
        // Splits the elapsed time into minutes, seconds and milliseconds; for example 75250 ms
        // gives 1, 15 and 250 and prints as 1m:15.250s, while 8030 ms prints as 8.030s.
        int timeMins = (int) execTimeMS / 60000;
        long remaining = execTimeMS - timeMins * 60000;
        int timeSecs = (int) remaining / 1000;
        long timeMS = remaining - timeSecs * 1000;
        if (timeMins > 0) {
            timeStr = String.format("%dm:%02d.%03ds", timeMins, timeSecs, timeMS);
        } else if (timeSecs >= 10)
            timeStr = String.format("%02d.%03ds", timeSecs, timeMS);
        else
            timeStr = String.format("%d.%03ds", timeSecs, timeMS);
        // A count of 1 or less uses the singular word.
        sb.append(timeStr).append(", ").append(numServices).append(" service").append(numServices > 1 ? "s" : "")
                .append(", ").append(numComponents).append(" component").append(numComponents > 1 ? "s" : "").append("):");
        add(new JLabel(sb.toString()), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // Truncation works on a copy so runData keeps every container for later limit changes.
        this.viewData = runData.copyData();
        viewData.truncateLists(containerLimit);
        tree = viewData.toSchemaData().buildTree(rootContainer);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new DataTreeCellRenderer(false, false));
        tree.addMouseListener(new TreeClickListener(this));
        JScrollPane sp = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp.setPreferredSize(new Dimension(600, 300));
        // The tree scroll pane is the only part with weight, so it takes all extra space on
        // resize; the detail panel sits in column 2 beside both the header and the tree.
        add(sp, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        detailPanel = new ValueEditorPanel(true, true);
        add(detailPanel, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));

        JPanel bottomPanel;
        bottomPanel = new JPanel();
        TreeButtonPanel tbp = new TreeButtonPanel(tree, this);
        bottomPanel.add(tbp);
        limitBox = new JComboBox<>(new String[]{"1", "10", "100", "1000", "Unlimited"});
        limitBox.addActionListener(new LimitListener(this));
        // Changing the selection after the listener is attached fires it, so LimitListener at once
        // rebuilds the tree from a fresh copy at this limit.
        limitBox.setSelectedItem(Integer.toString(containerLimit));
        bottomPanel.add(new JLabel("Limit view containers/node: "));
        bottomPanel.add(limitBox);
        add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(new DialogCloseButton(this, "Close", null));
        buttonPanel.add(new ViewOutputAction(this,rootContainer, true));
        buttonPanel.add(new ViewOutputAction(this,rootContainer, false));
        add(buttonPanel, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
        pack();
        ServerTools.refreshTree(tree, (Component) null);
        setLocation(loc);
        // The dialog is modal, so this call blocks until it is closed.
        setVisible(true);
    }

    @Override
    public RunData getRunData() {
        return viewData;
    }
}
