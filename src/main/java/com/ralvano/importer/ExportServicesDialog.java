/*
 * A modal dialog that shows the workspace's services as a tree with selection buttons and two
 * exclusive export choices. ExportConfirmButton reads the tree and the radio state, then calls the
 * static exportServices. That method takes the result of SlurpUtils.deepCopy of the global config,
 * stamps VERSION_LIMIT, clears the license and plugin jars, and replaces the services with the
 * selection. It then optionally prunes unreferenced items, serializes the config to text and
 * offers it in a save dialog under the name slurp.xml.
 */
package com.ralvano.importer;

import com.ralvano.Slurp;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.support.ServiceTrees;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.StringWriter;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public final class ExportServicesDialog
    extends JDialog
{
    /**
     * Package-private so ExportConfirmButton can collect the selected services from it.
     */
    JTree serviceTree;
    /**
     * Read by ExportConfirmButton to choose between a full export and a pruned one.
     */
    JRadioButton exportAllRadio = new JRadioButton("Export all the metadata");
    private JRadioButton exportReferencedRadio = new JRadioButton("Export only the metadata referenced by the selected services");
    /**
     * Created in a field initializer before the tree exists; the button only reads the tree when
     * pressed.
     */
    private DialogCloseButton exportButton = new ExportConfirmButton(this, this, "Export", null);
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    public ExportServicesDialog(Slurp kernel) {
        super(kernel, "Select Service(s) to Export", true);
        setLayout(new GridBagLayout());

        ExportServicesDialog dialog = this;
        dialog.serviceTree = ServiceTrees.buildServiceTree(Slurp.getInstance().getConfig());
        ServerTools.refreshTree(dialog.serviceTree, (Component) null);

        JScrollPane jscrollpane;
        jscrollpane = new JScrollPane(dialog.serviceTree);
        jscrollpane.setPreferredSize(new Dimension(800, 400));
        add(jscrollpane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        JPanel jpanel = new JPanel(new GridBagLayout());
        jpanel.add(new TreeButtonPanel(serviceTree, null), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        JPanel jpanel1 = new JPanel(new GridBagLayout());
        // The group makes the two radios exclusive, and preselecting exportAllRadio guarantees one
        // of them is always chosen.
        ButtonGroup buttongroup = new ButtonGroup();
        jpanel1.add(exportAllRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
        buttongroup.add(exportAllRadio);
        exportAllRadio.setSelected(true);
        jpanel1.add(exportReferencedRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
        buttongroup.add(exportReferencedRadio);
        jpanel.add(jpanel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));

        add(jpanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));

        JPanel jpanel2 = new JPanel();
        jpanel2.add(exportButton);
        jpanel2.add(cancelButton);
        add(jpanel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        pack();
        kernel.centerDialog(this);
        setVisible(true);
    }

    public static boolean exportServices(List<SlpService> selected, boolean all) {
        SlpConfig config = SlurpUtils.deepCopy(Slurp.getInstance().getConfig());

        config.setVersion(Slurp.VERSION_LIMIT);
        config.setLicense(null);
        config.getPluginJars().clear();
        config.getServices().clear();
        // The selection replaces every service. For example, choosing 2 of 10 services exports a
        // config holding just those 2.
        config.getServices().addAll(selected);
        // all is false when the referenced-only radio is chosen; removeUnusedItems then prunes
        // what the selected services do not use.
        if (!all) {
            config.removeUnusedItems();
        }
        StringWriter sw = new StringWriter();
        // Serializes into the in-memory writer, not a file; the text is handed to the save dialog
        // next.
        config.save(sw, null);
        // This result travels back through ExportConfirmButton and decides whether the export
        // dialog closes.
        boolean ret = SlurpUtils.saveTextWithDialog(sw.toString(), "slurp.xml");
        return ret;
    }
}
