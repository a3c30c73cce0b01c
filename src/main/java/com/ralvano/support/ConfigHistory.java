/*
 * Keeps a process-wide, in-memory list of configuration snapshots, each holding when it was taken,
 * the selected service, a label and the configuration as saved text. recordSnapshot and
 * captureCurrent append entries, revertTo reloads one of them and records the revert as a new
 * entry, and autoSave saves the live configuration only once the newest snapshot is old enough.
 * getHistory returns the live list itself, so callers see every later addition.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// keeps snapshots of the configuration settings including the selected
// service.

public final class ConfigHistory {
	private long timestamp;
	private SlpService service;
	private String label;
	private String content;
	/**
	 * This class only appends at the end, so an index a caller holds keeps pointing at the same
	 * entry.
	 */
	private static List<ConfigHistory> HISTORY = new ArrayList<ConfigHistory>();
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private ConfigHistory() {
	}
	
	private ConfigHistory(long timestamp, SlpService service, String label, String content) {
		this.timestamp = timestamp;
		this.service = service;
		this.label = label;
		this.content = content;
	}
	
	public final String getTimestampText() {
		Date date = new Date(timestamp);
		return DATE_FORMAT.format(date);
	}
	
	public final SlpService getService() {
		return service;
	}
	
	/**
	 * Returns the label, such as "Prior to revert", not the saved configuration text.
	 */
	public final String getConfigText() {
		return label;
	}
	
	public static List<ConfigHistory> getHistory() {
		return HISTORY;
	}
	
	public static void revertTo(int index) {
		Slurp slurp = Slurp.getInstance();
		SlpConfig config = slurp.getConfig();
		if (config.isChanged()) {
			// capture a history since the current setup is not history!
			StringWriter writer = new StringWriter();
			config.save(writer, null);
			HISTORY.add(new ConfigHistory(System.currentTimeMillis(), slurp.getSelectedService(), "Prior to revert", writer.toString()));
		}
		// Appending the unsaved setup above does not shift earlier indexes, so index still selects
		// the entry the caller chose.
		ConfigHistory eh = HISTORY.get(index);
		config = SlpConfig.parse(new StringReader(eh.content));
		// If the snapshot text does not parse, nothing is loaded and no revert entry is added.
		if (config != null) {
			slurp = Slurp.getInstance();
			slurp.loadConfig(config, eh.service);
			HISTORY.add(new ConfigHistory(System.currentTimeMillis(), slurp.getSelectedService(), "Reverted to " + eh.getTimestampText(), eh.content));
			config.save(null, null);
			slurp.updateHistory();
			config.checkIntegrity(null, null, true);
		}
	}
	
	public static void captureCurrent(String label) {
		Slurp slurp = Slurp.getInstance();
		SlpService selected = (slurp == null? null: slurp.getSelectedService());
		// Takes the text of slurp.xml rather than the live configuration object; when that read
		// yields null, nothing is recorded.
		String content = SlurpUtils.readFileText("slurp.xml");
		if (content != null)
			HISTORY.add(new ConfigHistory(System.currentTimeMillis(), selected, label, content));
	}
	
	public static void autoSave() {
		Slurp slurp = Slurp.getInstance();
		SlpConfig config = slurp.getConfig();
		long now = System.currentTimeMillis();
		// With an empty history nothing is ever auto-saved; a last snapshot 299999 ms old is
		// skipped, one 300000 ms old qualifies.
		int length = HISTORY.size();
		// at least five minutes since the last snapshot
		if (length > 0 && (now - HISTORY.get(length - 1).timestamp) >= 300000L)
			if (config.isChanged())
				config.save(null, "Auto-saved");
	}
	
	public static void recordSnapshot(SlpConfig config, SlpService selected, String label) {
		long now = System.currentTimeMillis();
		StringWriter writer = new StringWriter();
		// Unlike captureCurrent, this saves the given configuration object itself into the
		// snapshot text.
		config.save(writer, null);
		HISTORY.add(new ConfigHistory(now, selected, label, writer.toString()));
	}
}
