/*
 * Represents a named entry with an id, a list of permission ids and an expiry time, and converts
 * it to and from a single colon-separated string that is passed through a hide step. parse
 * rebuilds an entry while keeping only the permission ids the given configuration knows.
 * filterValidIds intersects requested ids with both the configuration and the entry's own list.
 * The static evaluate just hands an arithmetic expression to ExpressionParser.
 */
package com.ralvano.support;

import com.ralvano.schema.config.SlpConfig;

import java.util.ArrayList;
import java.util.List;

// An entry is serialized as <name>:<id>:[<permission-ids>]:<expiry> and hidden
// with StringObfuscator.

public class ExpiringEntry {
	private String name;
	private long id;
	private List<Long> ids;
	private long expiry;

	public static double evaluate(String expression) throws ArithmeticException {
		return new ExpressionParser(expression).parse();
	}
	
	public ExpiringEntry(String name, long id, List<Long> ids, long expiry) {
		this.name = name;
		this.id = id;
		this.ids = ids;
		this.expiry = expiry;
	}
	
	public String getName() {
		return name;
	}
	
	public long getId() {
		return id;
	}
	
	public List<Long> getIds() {
		return ids;
	}
	
	public boolean isExpired() {
		// An expiry of 0 means the entry never expires; any negative expiry counts as expired.
		return expiry != 0 && expiry < System.currentTimeMillis();
	}
	
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		// The id list is written by List.toString, e.g. [3, 7], which is the form parse later
		// splits on ", ".
		sb.append(name + ":" + id + ":" + ids + ":" + expiry);
		return StringObfuscator.hide(sb.toString());
	}
	
	public static ExpiringEntry parse(SlpConfig config, String entry) {
		String cleartext = StringObfuscator.unhide(entry);
		String[] items = cleartext.split(":");
		// A name containing a colon splits into more than four parts, so such text parses to null.
		if (items.length == 4) {
			// an array of the id's of the permissions to check
			List<Long> ids = new ArrayList<Long>();
			String arrayString = items[2];
			int length = arrayString.length();
			// Text of two characters or fewer, such as [], leaves the id list empty; ids that
			// parse negative or are unknown to the config are dropped.
			if (length > 2) {
				if (arrayString.charAt(0) == '[' && arrayString.charAt(length - 1) == ']') {
					String[] byParts = arrayString.substring(1, length - 1).split(", ");
					for (int i = 0; i < byParts.length; i++) {
						long permissionId = SlurpUtils.parseLongOrNegative(byParts[i]);
						if (permissionId >= 0 && config.findPermissionById(permissionId) != null)
							ids.add(Long.valueOf(permissionId));
					}
				}
			}
			return new ExpiringEntry(items[0], SlurpUtils.parseLongOrNegative(items[1]), ids, SlurpUtils.parseLongOrNegative(items[3]));
		} else
			return null;
	}
	
	public List<Long> filterValidIds(SlpConfig config, String[] permissionsText) {
		List<Long> verifiedIds = new ArrayList<Long>();
		if (permissionsText != null) {
			for (String candidate: permissionsText) {
				long permissionId = SlurpUtils.parseLongOrNegative(candidate);
				if (permissionId >= 0 && config.findPermissionById(permissionId) != null && ids.contains(permissionId))
					verifiedIds.add(Long.valueOf(permissionId));
			}
		}
		return verifiedIds;
	}
}
