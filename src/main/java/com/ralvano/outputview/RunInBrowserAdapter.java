package com.ralvano.outputview;

import com.ralvano.schema.data.SlpData;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The "Run in browser" link: runs the service through the local server with the tree's inputs.
 */
final class RunInBrowserAdapter extends MouseAdapter {
	private RunDialog owner;
	
	RunInBrowserAdapter(RunDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
		owner.runInBrowser(new SlpData(owner.tree).toRunData(owner.inputContainer));
	}
}
