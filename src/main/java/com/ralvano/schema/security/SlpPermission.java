/*
 * Turns a list of permission ids into permission names by asking the config for each one, keeping
 * the input order.
 */
package com.ralvano.schema.security;

import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.security.Permission;

import java.util.ArrayList;
import java.util.List;

public class SlpPermission extends Permission {
	
	public static List<String> resolvePermissionNames(SlpConfig config, List<Long> permissionIds) {
		List<String> result = new ArrayList<>();
		for (Long id : permissionIds) {
			SlpPermission permission;
			// Ids the config can't find are skipped, so ids [5, 9, 5] with 9 unknown yield two
			// names, both for 5.
			if ((permission = config.findPermissionById(id)) != null) {
				result.add(permission.getName());
			}
		}
		return result;
	} 	
}
