package com.ralvano.flow.editor;

/**
 * Task calls editor refresh method.
 */
final class EditorRefreshTask implements Runnable {
	private MappingEditor editor;

	EditorRefreshTask(final MappingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		// Wraps the rebuild so it can be handed on as a Runnable.
		editor.rebuild();
	}
}
