/*
 * Decides which data flow of an operation may stream its output, and carries the operation's
 * tuning properties. markStreamedFlow clears every flow's pass-through flag and takes the first
 * streamable output path from findStreamablePath. findStreamablePathMatch then finds the one flow
 * feeding that path into a streamable target, with recordMatch filling a shared FlowPathMatch. The
 * flag is set only when for-each modes agree and isSingleTarget finds no rival writer.
 * findStreamingFlow later returns the flagged flow, and RunDataProjector reuses findStreamablePath
 * on the target side.
 */
package com.ralvano.runtime.service;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ComponentPropertyType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationStreamResolver {

	/**
	 * Values set through setProperty; a later call for the same type replaces the earlier value.
	 */
	private Map<ComponentPropertyType, Integer> properties = new HashMap<>();

	public OperationStreamResolver() {

	}
	
	public void setProperty(ComponentPropertyType type, int value) {
		properties.put(type, value);
	}
	
	/**
	 * Returns null when no timeout was set, unlike the two getters below that fall back to 5000.
	 */
	public Integer getConnectionTimeout() {
		return properties.get(ComponentPropertyType.CONNECTION_TIMEOUT);
	}
	
	public int getSelectFetchSize() {
		Integer result = properties.get(ComponentPropertyType.SELECT_FETCH_SIZE);
		if(result != null)
			return result;
		else
			return 5000;
	}
	
	public int getCommitBatchSize() {
		Integer result = properties.get(ComponentPropertyType.COMMIT_BATCH_SIZE);
		if(result != null)
			return result;
		else
			return 5000;
	}

	/****************

	 Find streamable paths from data model

	 ****************/

	public static void markStreamedFlow(SlpService service, SlpOperation operation) {

		// Flags are reset first, so every early return below leaves the operation with no streamed
		// flow.
		List<SlpDataFlow> flows = operation.getDataFlows();

		for (SlpDataFlow flow : flows) {
			flow.setPassThrough(false);
		}

		SlpFieldContainer outContainer = operation.getOutputContainer();

		if (outContainer == null) {
			return;
		}

		// A null parent makes paths start at the container's top-level field names.
		String streamPath = findStreamablePath(outContainer, null);

		if (streamPath == null) {
			return;
		}

		FlowPathMatch match = findStreamablePathMatch(service, flows, streamPath);

		if (match == null) {
			return;
		}

		SlpComponent component = service.findComponent(match.flow.getToComponentId());

		// The operation and the target component must agree on for-each mode, otherwise no flow is
		// marked.
		if(operation.isForEach() != SlpComponent.isForEach(component))
			return;

		// Fails when another incoming flow of the target component also writes the matched path or
		// anything below it.
		if (!isSingleTarget(match, service)) {
			return;
		}

		match.flow.setPassThrough(true);
	}

	/****************

	 Find first stremable field of flow output

	 ****************/

	static String findStreamablePath(SlpFieldContainer container, String parent) {

		// Depth-first in field order: the first streamable field wins, non-streamable lists are
		// skipped, and non-list containers are searched with the path so far, eg. streamable rows
		// inside body gives body/rows.
		for (SlpField field : container.getFields()) {

			String path;

			if (parent != null) {
				path = new StringBuilder(parent).append('/').append(field.getName()).toString();
			} else {
				path = field.getName();
			}

			if (field.isStreamable()) {

				// A streamable container holding nested containers can't be streamed
				if (field.isContainerField() && ((SlpFieldContainer) field).hasChildContainers()) {
					return null;
				}

				return path;

			} else if (field.getType() == FieldType.CONTAINER && !field.isList()) {

				// A null result from a nested container, including its rejection of a streamable
				// container holding child containers, only ends that branch; the loop continues
				// with the next sibling.
				path = findStreamablePath((SlpFieldContainer) field, path);

				if (path != null) {
					return path;
				}
			}
		}

		return null;

	}

	/****************

	 Find flow target matching stream path and accept targets with non-pass through flows

	 ****************/

	private static FlowPathMatch findStreamablePathMatch(SlpService service, List<SlpDataFlow> flows, String streamPath) {

		// Shared holder that recordMatch fills with the first accepted flow and target path; any
		// later match must come from that same flow.
		FlowPathMatch first = new FlowPathMatch();

		for (SlpDataFlow flow : flows) {

			SlpComponent component = service.findComponent(flow.getToComponentId());

			SlpFieldContainer inContainer = component.getInputContainer();

			// Targets without an input container cannot receive the stream, so their mappings are
			// not examined.
			if (inContainer == null) {
				continue;
			}

			for (SlpFieldMapping map : flow.getFieldMappings()) {

				String fromPath = map.getFromPath();
				String toPath = map.getToPath();

				if (fromPath.equals(streamPath)) {

					// If same path matches, stop search to output container and mark target field

					if (!recordMatch(first, flow, inContainer, toPath)) {
						return null;
					}

				} else if (fromPath.startsWith(new StringBuilder(streamPath).append("/").toString())) {

					// If output container matches to target container, stop search to output container

					int idx = toPath.lastIndexOf('/');

					// A child of the stream is recorded against its target's parent, eg.
					// body/rows/id to items/id records items; a target path without a slash has no
					// parent, so streaming is refused.
					if (idx < 0) {
						return null;
					}

					String parentPath = toPath.substring(0, idx);

					if (!recordMatch(first, flow, inContainer, parentPath)) {
						return null;
					}

				} else if (hasStreamableAncestor(inContainer, toPath)) {

					// Target or its container parent is streamable
					return null;
				}

			}

			// Function mappings follow the same three cases, taking each input parameter as source
			// and the function's output path as target.
			for (SlpFunctionMapping fMap : flow.getFunctionMappings()) {

				for (SlpParameter param : fMap.getInputs()) {

					String fromPath = param.getPath();
					String toPath = fMap.getOutput().getPath();

					if (fromPath.equals(streamPath)) {

						if (!recordMatch(first, flow, inContainer, toPath)) {
							return null;
						}

					} else if (fromPath.startsWith(new StringBuilder(streamPath).append("/").toString())) {

						int idx = toPath.lastIndexOf('/');

						if (idx < 0) {
							return null;
						}

						String parentPath = toPath.substring(0, idx);

						if (!recordMatch(first, flow, inContainer, parentPath)) {
							return null;

						}

					} else if (hasStreamableAncestor(inContainer, toPath)) {
						return null;
					}
				}
			}
		}

		// An empty holder means no mapping reads the stream path or anything below it.
		return first.flow == null ? null : first;
	}

	/****************

	 Check if field is single stream target

	 ****************/

	private static boolean recordMatch(FlowPathMatch first, SlpDataFlow flow, SlpFieldContainer toContainer,
			String toPath) {

		// The target must be streamable and hold no nested containers, the same rule
		// findStreamablePath applies on the source side.
		SlpField field = toContainer.getFieldByPath(toPath);

		if (!field.isStreamable()) {
			return false;
		}

		if (field.isContainerField() && ((SlpFieldContainer) field).hasChildContainers()) {
			return false;
		}

		// The first accepted mapping fixes flow and path; a further mapping of the same flow
		// passes without changing the recorded path, while one from a different flow fails.
		if (first.flow == null) {
			first.flow = flow;
			first.path = toPath;
		} else if (first.flow != flow) {
			return false;
		}

		return true;
	}

	/****************

	 Check if field or it's ancestors are streamables

	 ****************/

	private static boolean hasStreamableAncestor(SlpFieldContainer inContainer, String toPath) {

		int idx;

		// Walks from the target toward the root, eg. a/b/c, then a/b, then a, and returns false
		// once no slash is left and that top field is not streamable.
		while (!inContainer.getFieldByPath(toPath).isStreamable()) {

			idx = toPath.lastIndexOf('/');

			if (idx < 0) {
				return false;
			}

			toPath = toPath.substring(0, idx);
		}

		return true;
	}

	/****************

	 Check if flow is single destination for stream target, string or it's parent

	 ****************/

	private static boolean isSingleTarget(FlowPathMatch first, SlpService service) {

		String streamPath = first.path;

		List<SlpDataFlow> flows = service.getIncomingDataFlows(first.flow.getToComponentId(), false);

		// component has max one incoming streamed flow and that same flow is used here

		if (flows.size() == 1) {
			return true;
		}

		// Remembers the first flow writing streamPath or below it; a second, different such flow
		// makes the target shared.
		SlpDataFlow pFlow = null;

		for (SlpDataFlow flow : flows) {

			boolean match = false;

			for (SlpFieldMapping m : flow.getFieldMappings()) {

				String toPath = m.getToPath();

				if (toPath.equals(streamPath) || toPath.startsWith(new StringBuilder(streamPath).append("/").toString())) {
					match = true;
					break;
				}

			}

			if (!match) {

				for (SlpFunctionMapping fm : flow.getFunctionMappings()) {

					String toPath = fm.getOutput().getPath();

					// Function mappings with an empty output path never count as writing the
					// stream target.
					if (toPath.length() != 0 && toPath.equals(streamPath) || toPath.length() != 0 && toPath.startsWith(new StringBuilder(streamPath).append("/").toString())) {
						match = true;
						break;
					}

				}

			}

			if (match) {
				if (pFlow == null) {
					pFlow = flow;
				} else if (pFlow != flow) {
					return false;
				}
			}
		}

		return true;
	}

	/****************

	 Find named streaming flow

	 ****************/

	public static SlpDataFlow findStreamingFlow(SlpOperation operation) {

		// Returns the first flagged flow; after markStreamedFlow at most one flow is flagged.
		for (SlpDataFlow flow : operation.getDataFlows()) {

			if (flow.isPassThrough()) {
				return flow;
			}

		}

		return null;
	}

}
