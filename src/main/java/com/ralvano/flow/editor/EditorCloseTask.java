package com.ralvano.flow.editor;

import com.ralvano.support.SlurpUtils;

/**
 * Task closes the editor because its data flow(s) no longer exist.
 */
final class EditorCloseTask implements Runnable {
	private MappingEditor editor;

	EditorCloseTask(final MappingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		// The message is shown before the editor closes.
		SlurpUtils.showWrappedMessage("Editor closed because data flow(s) no longer exist");
		editor.close();
	}
}
