/*
 * Loads and saves the application configuration as XML through JAXB, and adds the lookups,
 * reference bookkeeping and integrity checks that the editor and runtime need on top of Config.
 * load and loadFromFile first reject a file whose version attribute is above Slurp.VERSION_LIMIT
 * and then parse it. load also records an XML hash, so isChanged can later tell whether the object
 * differs from what was last read or written to slurp.xml. Most other methods walk every service
 * and its components, branching on ComponentInfo or SlpComponentType, to count, flag or rewrite
 * references to a constant, plugin, data store, translator or service. The transient hash, state
 * and modified fields hold run-time status: only checkIntegrity sets state, and isGood reads it.
 */
package com.ralvano.schema.config;

import com.ralvano.RunMode;
import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.ServiceTabPane;
import com.ralvano.runtime.service.CacheCleanerStarter;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schema.operations.SlpServiceErrorExitOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.schemagen.config.Config;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.MiscOperationType;
import com.ralvano.schemagen.operations.ParseOrGenTextType;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.schemagen.server.ClientAuth;
import com.ralvano.schemagen.server.OAuth2Auth;
import com.ralvano.schemagen.server.ServerConfig;
import com.ralvano.support.ConfigHistory;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ServiceReference;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

public class SlpConfig extends Config {

	/**
	 * Result of the last checkIntegrity run: Good when no service had pending flows or invalid
	 * components, Bad otherwise.
	 */
	public enum ConfigState {

		Good,
		Bad;
	}

	/**
	 * XML hash taken when the configuration was last loaded by load or written to slurp.xml;
	 * isChanged compares a fresh hash against it. A save to a caller's Writer does not update it.
	 */
	private transient int hash;

	/**
	 * Stays null until checkIntegrity first runs, so isGood reports false before any check.
	 */
	private transient ConfigState state;

	/**
	 * Set only through setModified; reset clears it, and nothing else in this class sets it to
	 * true.
	 */
	private transient boolean modified;

	private void updateHash() {
		this.hash = SlurpUtils.xmlHash(this);
	}

	public final boolean isGood() {
		if ((state == null) || (state != ConfigState.Good)) {
			return false;
		}

		return true;
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Deep-copies through SlurpUtils.deepCopy, then sets the hash and state on the copy so that it
	 * reports the same changed and good status. Each original service's data is then passed to the
	 * copied service with the same id, and that copy's execution is reset. The copy must hold a
	 * service for every id, because copyService is used without a null check.
	 */
	public final SlpConfig copy() {
		SlpConfig copy = SlurpUtils.deepCopy(this);
		copy.hash = hash;
		copy.state = state;

		for (SlpService service : getServices()) {
			SlpService copyService = copy.findServiceById(service.getId());

			copyService.setData(service.getData());

			copyService.resetExecution();
		}

		return copy;
	}

	/**
	 * Returns the changed service itself, plus every service that has at least one service invoker
	 * aimed at changedServiceId, unless outputsChanged is FALSE. Each service appears at most once
	 * because the inner loop breaks on the first matching invoker, and the order follows
	 * getServices. Example: A(1), B(2) invoking 1, and C(3), with changedServiceId 1: null or TRUE
	 * gives [A, B], and FALSE gives [A].
	 */
	public final List<SlpService> getDependentServices(
			long changedServiceId, Boolean outputsChanged) {
		List<SlpService> services = new ArrayList<SlpService>();

		for (SlpService service : getServices()) {
			if (service.getId() == changedServiceId) {
				services.add(service);
				continue;
			}

			// Only Boolean.FALSE skips the invoker search; null is treated like TRUE.
			if (outputsChanged != null && outputsChanged == false) {
				continue;
			}

			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					continue;
				}

				SlpServiceInvokerOperation invoker =
						(SlpServiceInvokerOperation) component;
				if (invoker.getServiceId() != changedServiceId) {
					continue;
				}

				services.add(service);

				break;
			}
		}

		return services;
	}

	/**
	 * Serializes and hashes the whole configuration on every call, so the cost grows with
	 * configuration size. Changes that leave the XML hash equal count as unchanged.
	 */
	public final boolean isChanged() {
		if (SlurpUtils.xmlHash(this) != hash) {
			return true;
		}

		return false;
	}

	/**
	 * War mode reads /slurp.xml from the classpath and skips the version check. Other modes read
	 * slurp.xml from the working directory. A missing file is replaced by a default configuration,
	 * which is saved at once. A newer file is passed to SlurpUtils.fatal in Service mode.
	 * Otherwise, or if fatal returns, the method yields an unsaved default whose version is
	 * Long.MAX_VALUE.
	 */
	public static SlpConfig load(RunMode runMode) {
		Reader fileReader = null;

		if (runMode == RunMode.War) {
			fileReader = new InputStreamReader(
					SlpConfig.class.getResourceAsStream("/slurp.xml"));
		}
		else {
			File file = new File("slurp.xml");
			if (!file.exists()) {
				SlpConfig slpConfig = createDefault(Slurp.VERSION_LIMIT);

				// With no writer, save stamps VERSION_LIMIT, writes slurp.xml and records the hash
				// before this default is returned.
				slpConfig.save(null, null);

				return slpConfig;
			}

			if (isNewerVersion(file, runMode)) {
				if (runMode == RunMode.Service) {
					SlurpUtils.fatal("You need to use a more recent version of Slurp to read this configuration");
				}

				return createDefault(Long.MAX_VALUE);
			}

			try {
				fileReader = new FileReader(file);
			}
			catch (FileNotFoundException e) {}
		}

		// parse has already logged and shown any error and returns null; here that null is
		// escalated to SlurpUtils.fatal.
		SlpConfig slpConfig = parse(fileReader);
		if (slpConfig == null) {
			SlurpUtils.fatal("Failed to read configuration");
		}

		// The parsed file may lack a server config or OAuth2Auth section; this fills them in, so
		// later reads of getServerConfig().getOAuth2Auth() need no null checks.
		slpConfig.ensureOAuth2Auth();

		// Only the GUI refreshes the invoker name caches from the current service names.
		if (runMode == RunMode.Gui) {
			slpConfig.updateServiceNames();
		}

		// The hash is taken after the repairs above, so those repairs alone never make isChanged
		// return true.
		slpConfig.updateHash();

		return slpConfig;
	}

	/**
	 * Builds an empty configuration with HTTP enabled, and with the client auth service id and the
	 * OAuth2 token service id both set to 0L. The version comes from the caller.
	 */
	private static SlpConfig createDefault(long version) {
		SlpConfig slpConfig = new SlpConfig();

		slpConfig.setVersion(version);

		ServerConfig serverConfig = new ServerConfig();

		ClientAuth clientAuth = new ClientAuth();
		clientAuth.setAuthServiceId(0L);

		serverConfig.setClientAuth(clientAuth);
		serverConfig.setHttpEnabled(true);

		slpConfig.setServerConfig(serverConfig);

		slpConfig.ensureOAuth2Auth();

		return slpConfig;
	}

	private void ensureOAuth2Auth() {
		if (getServerConfig() == null) setServerConfig(new ServerConfig());
		if (getServerConfig().getOAuth2Auth() == null) {
			OAuth2Auth oauth2Auth = new OAuth2Auth();
			oauth2Auth.setOAuth2TokenServiceId(0L);

			getServerConfig().setOAuth2Auth(oauth2Auth);
		}
	}

	/**
	 * Copies each invoked service's qualified name into every invoker that points at it. Invokers
	 * whose target id is not found keep whatever name they had.
	 */
	public final void updateServiceNames() {
		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					continue;
				}

				SlpServiceInvokerOperation invoker =
						(SlpServiceInvokerOperation) component;

				SlpService invokedService = findServiceById(invoker.getServiceId());

				if (invokedService == null) {
					continue;
				}

				invoker.setServiceName(invokedService.getQualifiedName());
			}
		}
	}

	/**
	 * For GUI imports: a file that is too new or missing produces a message and null. Unlike load,
	 * it does not add OAuth2Auth, does not refresh invoker names and does not record a hash.
	 */
	public static SlpConfig loadFromFile(File file) {
		if (isNewerVersion(file, RunMode.Gui)) {
			SlurpUtils.showWrappedMessage("You need to use a more recent version of Slurp to read this configuration");

			return null;
		}

		FileReader fileReader;
		try {
			fileReader = new FileReader(file);
		}
		catch (FileNotFoundException e) {
			SlurpUtils.showWrappedMessage("File not found");

			return null;
		}

		return parse(fileReader);
	}

	/**
	 * Always closes the reader in finally, even on failure, so callers must not reuse it. Any
	 * exception from JAXB or I/O is logged at SEVERE, shown to the user, and turned into a null
	 * result.
	 */
	public static SlpConfig parse(Reader reader) {
		try {
			JAXBContext jaxbContext =
					JAXBContext.newInstance(SlpConfig.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

			// Read as SlpConfig whatever the root's xsi:type, so files without one load too.
			return unmarshaller.unmarshal(new StreamSource(reader), SlpConfig.class).getValue();
		}
		catch (Exception exception) {
			Log.log(LogLevel.SEVERE, exception.getMessage(), exception);

			SlurpUtils.showWrappedMessage(
				"Failed to parse configuration: " + exception.getMessage());

			return null;
		}
		finally {
			try {
				reader.close();
			}
			catch (IOException ioe) {
			}
		}
	}

	/**
	 * @param writer
	 *            If null file slurp.xml is written and the version is set
	 */
	public final void save(Writer writer, String changeLabel) {
		// Only a write to slurp.xml stamps the current build's VERSION_LIMIT; a caller's Writer
		// receives the version the object already holds.
		if (writer == null) {
			setVersion(Slurp.VERSION_LIMIT);
		}

		try {
			JAXBContext jaxbContext =
					JAXBContext.newInstance(SlpConfig.class);

			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			// Wrapped explicitly so the root element is written as "config" in the config
			// namespace; SlpConfig has no root annotation of its own.
			JAXBElement<SlpConfig> configElement = new JAXBElement<SlpConfig>(
				new QName(
					"https://schemas.example/config", "config"),
				SlpConfig.class, this);

			// A writer supplied by the caller is not closed here; the file writer is closed by
			// try-with-resources.
			if (writer != null) {
				jaxbMarshaller.marshal(configElement, writer);
			}
			else {
				try (Writer fileWriter = new FileWriter("slurp.xml")) {
					jaxbMarshaller.marshal(configElement, fileWriter);
				}
			}
		}
		catch (Exception exception) {
			// Errors are shown to the user and not rethrown, so the hash update and history
			// capture below run whether or not the write succeeded.
			SlurpUtils.showWrappedMessage(
				"Failed to write configuration: " + exception.getMessage());
		}

		if (writer == null) {

			/**
			 * Update configuration hash
			 */
			updateHash();
		}

		// A non-null label records a ConfigHistory entry after the write; a null label skips
		// history.
		if (changeLabel != null) {
			ConfigHistory.captureCurrent(changeLabel);
		}
	}

	/**
	 * Matches a space, then version=, then quoted digits. For example, ' version="12"' captures
	 * 12. The leading space keeps attribute names such as xversion from matching.
	 */
	private static final Pattern versionPattern = Pattern.compile(
		" version=\"(\\d+)\"");

	/**
	 * Looks only at the first chunk read by SlurpUtils.readChunk with a size of 4000, not the
	 * whole document. An unreadable file, a read error, a missing attribute, or digits too large
	 * for a long all lead to version 0 or false, so the file is treated as not newer and left to
	 * the parser.
	 */
	private static boolean isNewerVersion(File file, RunMode runMode) {
		if (runMode == RunMode.War) {
			return false;
		}

		String dataFromFile = "";
		if (file.canRead()) {
			Reader fileReader = null;
			try {
				fileReader = new FileReader(file);

				dataFromFile = SlurpUtils.readChunk(fileReader, 4000);
			}
			catch (IOException ioe) {
				return false;
			}
			finally {
				if (fileReader != null) {
					try {
						fileReader.close();
					}
					catch (IOException e) {
					}
				}
			}
		}

		long version = 0;
		Matcher matcher = versionPattern.matcher(dataFromFile);
		// The pattern has exactly one group, so find alone decides whether a version was found.
		if (matcher.find() && (matcher.groupCount() == 1)) {
			try {
				version = Long.parseLong(matcher.group(1));
			}
			catch (NumberFormatException e) {
			}
		}

		// A version equal to VERSION_LIMIT is accepted; only strictly greater versions are
		// reported as newer.
		return (version > Slurp.VERSION_LIMIT);
	}

	@Override
	public String getLicense() {
		String license = SettingsStore.getLicense();
		if (license != null) {
			return license;
		}

		return super.getLicense();
	}

	/**
	 * Linear scan in service order; the first service with a matching id wins, and null means no
	 * match.
	 */
	public final SlpService findServiceById(long id) {
		for (SlpService service : getServices()) {
			if (service.getId() == id) {
				return service;
			}
		}

		return null;
	}

	/**
	 * Compares the bare name with case-sensitive equals and ignores the package, so the first of
	 * several same-named services in different packages is returned.
	 */
	public final SlpService findServiceByName(String name) {
		for (SlpService service : getServices()) {
			if (service.getName().equals(name)) {
				return service;
			}
		}

		return null;
	}

	/**
	 * Builds "package.name", or just the name when the package is null, for example "a.b" and "S"
	 * give "a.b.S". It keeps scanning after a match so that a second match throws instead of
	 * returning an arbitrary service. Returns null when nothing matches.
	 */
	public final SlpService findServiceByFullName(String name)
		throws Exception {

		SlpService foundService = null;
		for (SlpService service : getServices()) {
			String fullName =
				(service.getPackage() == null ? "" : service.getPackage() + ".") +
					service.getName();

			if (fullName.equals(name)) {
				if (foundService != null) {
					throw new Exception("Ambiguous full service name: " + name);
				}

				foundService = service;
			}
		}

		return foundService;
	}

	/**
	 * Always starts with "" for the root. It then lists each package and every dotted prefix in
	 * first-seen order, without duplicates. For example, "a.b.c" adds "a", then "a.b", then
	 * "a.b.c".
	 */
	public final List<String> getPackageNames() {
		List<String> packages = new ArrayList<String>();

		packages.add("");

		for (SlpService service : getServices()) {
			String servicePackage = service.getPackage();
			if (servicePackage == null) {
				continue;
			}

			int startPos = 0;
			int pos;

			// The > 0 test also ends the loop on a dot at index 0, so ".x" adds no prefix, only
			// ".x" itself.
			while ((pos = servicePackage.indexOf('.', startPos)) > 0) {
				String prefixPackage = servicePackage.substring(0, pos);

				if (!packages.contains(prefixPackage)) {
					packages.add(prefixPackage);
				}

				startPos = pos + 1;
			}

			if (!packages.contains(servicePackage)) {
				packages.add(servicePackage);
			}
		}

		return packages;
	}

	/**
	 * Unless ignoreEnabledFlag is true, services with endpoints disabled are skipped. The first
	 * exact, case-sensitive match in service order is returned.
	 */
	public final SlpService findServiceByWebEndPoint(
			String webEndPoint, boolean ignoreEnabledFlag) {

		for (SlpService service : getServices()) {
			if (!ignoreEnabledFlag && !service.isEndpointsEnabled()) {
				continue;
			}

			String endPoint = service.getWebEndPoint();
			if (endPoint == null) {
				continue;
			}

			if (endPoint.equals(webEndPoint)) {
				return service;
			}
		}

		return null;
	}

	public final SlpService findServiceByRestPath(
		String servicePath, boolean applyPrefix) {

		// Plain equality on the stored REST path; the first match in service order wins.
		for (SlpService service : getServices()) {
			String path = service.getRestPath();
			if (path == null) {
				continue;
			}

			if (path.equals(servicePath)) {
				return service;
			}
		}

		return null;
	}

	/**
	 * Uses the same filter as findServiceByWebEndPoint with the enabled flag honoured, but
	 * collects every match in service order.
	 */
	public final List<SlpService> getEndpointServices() {
		List<SlpService> endpointServices =  new ArrayList<SlpService>();

		for (SlpService service : getServices()) {
			if (service.isEndpointsEnabled() && (service.getWebEndPoint() != null)) {
				endpointServices.add(service);
			}
		}


		return endpointServices ;
	}

	/**
	 * A service counts as exposed when it has a web endpoint or a REST path, whatever its
	 * isEndpointsEnabled flag. Passing false returns the services that have neither.
	 */
	public final List<SlpService> getServicesByWebExposure(boolean exposed) {
		List<SlpService> ret = new ArrayList<SlpService>();

		for (SlpService service : getServices()) {
			boolean enabled =
				(service.getWebEndPoint() != null) ||
				(service.getRestPath() != null);
			if (enabled == exposed) {
				ret.add(service);
			}
		}

		return ret;
	}

	/**
	 * Returns a new list filtered by identity on the FieldType and sorted by name, ignoring case;
	 * the configuration's own constant list keeps its order.
	 */
	public final List<SlpConstant> getConstantsByType(FieldType type) {
		List<SlpConstant> constants  = new ArrayList<SlpConstant>();

		for (Iterator<SlpConstant> it = getConstants().iterator();
			it.hasNext(); ) {

			SlpConstant constant = it.next();

			if (constant.getType() == type) {
				constants.add(constant);
			}
		}

		Collections.sort(constants, new ConstantNameComparator(this));

		return constants;
	}

	public final SlpConstant findConstantById(long id) {
		for (Iterator<SlpConstant> it = getConstants().iterator();
				it.hasNext(); ) {

			SlpConstant constant = it.next();

			if (constant.getId() == id) {
				return constant;
			}
		}

		return null;
	}

	/**
	 * Name match is case-sensitive, unlike the case-insensitive sort used in getConstantsByType.
	 */
	public final SlpConstant findConstantByName(String name) {
		for (Iterator<SlpConstant> it = getConstants().iterator();
				it.hasNext(); ) {

			SlpConstant constant = it.next();

			if (constant.getName().equals(name)) {
				return constant;
			}
		}

		return null;
	}

	/**
	 * Each component adds the input fields holding the constant's id. An operation also adds the
	 * id-bearing inputs of each of its data flows and its own count by id or name. A control adds
	 * its count by id. removeUnusedItems removes a constant only when this total is 0.
	 */
	public final int countConstantReferences(SlpConstant constant) {
		int refs = 0;

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				SlpFieldContainer input = component.getInputContainer();
				if (input != null) {
					refs += input.countFieldsWithConstId(constant.getId());
				}

				if (component.getComponentType() == SlpComponentType.OPERATION) {
					SlpOperation operation = (SlpOperation)component;

					for (Iterator<SlpDataFlow> it =
						operation.getDataFlows().iterator(); it.hasNext();) {

						SlpDataFlow flow = it.next();

						refs += flow.countInputsWithConstId(constant.getId());
					}

					refs += operation.countConstantRefsByIdOrName(constant.getId(), constant.getName());
				}
				else if (component.getComponentType() == SlpComponentType.CONTROL) {
					SlpControl control = (SlpControl)component;

					refs += control.countConstantRefsById(constant.getId());
				}

			}
		}

		return refs;
	}

	/**
	 * Counts exactly as countConstantReferences does, and also sets the notice on every flow path
	 * and component: the prefix where there are references, null where there are none. Every
	 * component is touched, so notices left by earlier mark calls are replaced. Each service with
	 * a non-zero total is appended to refs with that total.
	 */
	public final void markConstantReferences(
		SlpConstant constant, List<ServiceReference> refs) {

		final String prefix = "Reference(s) to constant '" + constant.getName() + "'";

		for (SlpService service : getServices()) {
			int serviceFlagsCount = 0;

			for (SlpComponent component : service.getComponents()) {
				int componentFlagsCount = 0;

				SlpFieldContainer input = component.getInputContainer();
				boolean isOperation = component.getComponentType() == SlpComponentType.OPERATION;

				if (input != null) {
					componentFlagsCount += input.countFieldsWithConstId(constant.getId());
				}

				if (isOperation) {
					SlpOperation operation = (SlpOperation)component;

					for (Iterator<SlpDataFlow> it =
						operation.getDataFlows().iterator(); it.hasNext();) {

						SlpDataFlow flow = it.next();

						int flowFlagsCount =
							flow.countInputsWithConstId(constant.getId());
						flow.updateComponentPath(
							flowFlagsCount == 0 ? null : prefix, service, true);

						serviceFlagsCount += flowFlagsCount;
					}

					componentFlagsCount +=
						operation.countConstantRefsByIdOrName(constant.getId(), constant.getName());

				} else if (component.getComponentType() == SlpComponentType.CONTROL) {
					SlpControl control = (SlpControl)component;

					componentFlagsCount += control.countConstantRefsById(constant.getId());
				}

				component.setNotice(
					componentFlagsCount == 0 ? null : prefix, service, true);
				serviceFlagsCount += componentFlagsCount;
			}

			if (serviceFlagsCount > 0) {
				refs.add(new ServiceReference(service, serviceFlagsCount));
			}
		}
	}

	/**
	 * Propagates a constant change into services. List operations are updated by the new id.
	 * Text-based components rewrite placeholders from oldName to the new name in their default
	 * text; each first checks that countConstantRefsByIdOrName(0L, oldName) reports at least one
	 * reference. Controls whose condition parameters hold the new id rebuild their descriptions.
	 */
	public final void replaceConstantReferences(
		String oldName, final SlpConstant newConstant) {

		for (final SlpService service : getServices()) {
			for (final SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() == ComponentInfo.LIST) {
					SlpListOperation list = (SlpListOperation)component;
					list.updateConstantReferences(newConstant.getId(), service, this);
				}
				else if (component.getComponentInfo() == ComponentInfo.PARSE_GENERATE_TEXT) {

				    final SlpParseGenerateTextOperation parse = (SlpParseGenerateTextOperation)component;
			        final String newId = newConstant.getName();
			        final String oldId = oldName;
				    // Only types other than PARSE_TEXT have their Format text rewritten.
				    if ((parse.getOperationType() != ParseOrGenTextType.PARSE_TEXT) &&
			        	(parse.countConstantRefsByIdOrName(0L, oldId) > 0)) {

						String sql = parse.getInput().getDefaultTextValue("Format");

						sql = SlurpUtils.replacePlaceholder(sql, oldId, newId);

						parse.getInput().setDefaultTextValue("Format", sql);
				    }
				}
				else if (component.getComponentInfo() == ComponentInfo.DATABASE) {

				    final SlpDbOperation db = (SlpDbOperation)component;
			        final String newId = newConstant.getName();
			        final String oldId = oldName;
				    if (db.countConstantRefsByIdOrName(0L, oldId) > 0) {
						String sql = db.getInputContainer().getDefaultTextValue("Query");

						sql = SlurpUtils.replacePlaceholder(sql, oldId, newId);
						db.getInputContainer().setDefaultTextValue("Query", sql);
				    }
				}
				else if (component.getComponentInfo() == ComponentInfo.MISCELLANEOUS) {
					SlpMiscOperation operation = (SlpMiscOperation)component;
			        String newId = newConstant.getName();
			        String oldId = oldName;

			        MiscOperationType operationType = operation.getOperationType();
			        if (operationType != MiscOperationType.LOG_MESSAGE &&
			        	operationType != MiscOperationType.CALCULATE) {

			        	// continue moves on to the next component, leaving misc types other than
			        	// LOG_MESSAGE and CALCULATE unchanged.
			        	continue;
			        }

					if (operation.countConstantRefsByIdOrName(0L, oldId) > 0) {

						// LOG_MESSAGE keeps its text in the Format field and CALCULATE in
						// Expression, so the field name is chosen by type.
						String constantName = operationType == MiscOperationType.LOG_MESSAGE ? "Format" : "Expression";
						String format = operation.getInput().getDefaultTextValue(constantName);

						format = SlurpUtils.replacePlaceholder(format, oldId, newId);

					    operation.getInput().setDefaultTextValue(constantName, format);
					}
				}
				else if (component.getComponentInfo() == ComponentInfo.SERVICE_ERROR_EXIT) {

					SlpServiceErrorExitOperation operation = (SlpServiceErrorExitOperation)component;
			        String newId = newConstant.getName();
			        String oldId = oldName;

					if (operation.countConstantRefsByIdOrName(0L, oldId) > 0) {
						String format = operation.getInput().getDefaultTextValue("Format");

						format = SlurpUtils.replacePlaceholder(format, oldId, newId);

						operation.getInput().setDefaultTextValue("Format", format);
					}
				}
				/**
				 * Rebuild descriptions of conditions that use the constant
				 */
				else if (component.getComponentType() == SlpComponentType.CONTROL) {
					SlpControl control = (SlpControl)component;

					boolean changed = false;

					Long constId = newConstant.getId();
					for (ConditionalFlow conditionFlow :
							control.getConditionalFlows()) {

						Long p1Id = null;
						Long p2Id = null;

						SlpConditionTest test = conditionFlow.getTest();

						if (test.getParam1() != null) {
							p1Id = test.getParam1().getConstId();
						}
						if (test.getParam2() != null) {
							p2Id = test.getParam2().getConstId();
						}

						// The parameter ids are nullable Longs; longEquals is used instead of ==,
						// which would compare boxed identity.
						if (SlurpUtils.longEquals(p1Id, constId) ||
							SlurpUtils.longEquals(p2Id, constId)) {

							test.buildDescription(this);

							changed = true;
						}
					}

					/**
					 * Update gui
					 */
					Slurp slurp = Slurp.getInstance();
					// Only the canvas of the currently selected service is refreshed, and only
					// when at least one condition description was rebuilt.
					if (changed && (service == slurp.getSelectedService())) {
						slurp.getCurrentView().getComponentLayer().refreshComponent(
								service.findComponent(control.getId()),
								control.getConditionalFlows().size());
					}
				}
			}
		}
	}

	/**
	 * Drops non-list constants whose value holds no values; list constants stay even when empty.
	 * References are not consulted, unlike in removeUnusedItems.
	 */
	public final void removeUnusedConstants() {
		for (Iterator<SlpConstant> constIt =
			getConstants().iterator(); constIt.hasNext();) {

			SlpConstant constant = constIt.next();

			SlpElement element = constant.getValue();

			if (!constant.isList() && (element.getNoOfValues() == 0)) {
				constIt.remove();
			}
		}
	}

	/**
	 * Sorts the list from getPlugins in place by name, ignoring case, and returns that same list
	 * rather than a sorted copy.
	 */
	public final List<Plugin> getSortedPlugins() {
		List<Plugin> plugins = getPlugins();

		Collections.sort(plugins, new PluginNameComparator(this));

		return plugins;
	}

	public final Plugin findPluginById(long id) {
		for (Plugin plugin : getPlugins()) {
			if (plugin.getId() == id) {
				return plugin;
			}
		}

		return null;
	}

	public final Plugin findPluginByClass(String clazz) {
		for (Plugin plugin : getPlugins()) {
			// Exact, case-sensitive class name match; first hit wins.
			if (plugin.getClazz().equals(clazz)) {
				return plugin;
			}
		}

		return null;
	}

	/**
	 * Retargets every plugin invoker from oldId to newId; the plugin list itself is left as it is.
	 */
	public final void replacePluginId(long oldId, long newId) {
		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.PLUGIN_INVOKER) {
					continue;
				}

				SlpPluginInvokerOperation pluginInvoker =
					(SlpPluginInvokerOperation)component;

				if (pluginInvoker.getPluginId() == oldId) {
					pluginInvoker.setPluginId(newId);
				}
			}
		}
	}

	public final int countPluginReferences(long pluginId) {
		int refs = 0;

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.PLUGIN_INVOKER) {
					continue;
				}

				SlpPluginInvokerOperation pluginInvoker =
					(SlpPluginInvokerOperation)component;

				if (pluginInvoker.getPluginId() == pluginId) {
					refs++;
				}
			}
		}

		return refs;
	}

	/**
	 * Sets the prefix notice on each plugin invoker for pluginId and clears the notice on every
	 * other component. Each service with hits gets one ServiceReference carrying its invoker
	 * count. The plugin must exist, because its name is read for the prefix.
	 */
	public final void markPluginReferences(long pluginId, List<ServiceReference> refs) {
		Plugin plugin = findPluginById(pluginId);

		final String prefix = "Reference(s) to plugin '" + plugin.getName() + "'";

		for (SlpService service : getServices()) {
			int flagsCount = 0;

			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.PLUGIN_INVOKER) {
					component.setNotice(null, service, true);

					continue;
				}

				SlpPluginInvokerOperation pluginInvoker =
					(SlpPluginInvokerOperation)component;

				if (pluginInvoker.getPluginId() != pluginId) {
					component.setNotice(null, service, true);

					continue;
				}

				component.setNotice(prefix, service, true);

				flagsCount++;
			}

			if (flagsCount > 0) {
				refs.add(new ServiceReference(service, flagsCount));
			}
		}
	}

	/**
	 * Joins permission names in the token's order with ", ". For example, ids [3, 7] naming Read
	 * and Write give "Read, Write". Every id must resolve through findPermissionById, because the
	 * result is used without a null check.
	 */
	public final String getPermissionNames(AccessToken accessToken) {
		StringBuilder names = new StringBuilder();

		for (Long permId : accessToken.getPermissions()) {
			SlpPermission permission = findPermissionById(permId);

			names.append(
				(names.length() == 0 ? "" : ", ") + permission.getName());
		}

		return names.toString();
	}

	public final SlpPermission findPermissionById(long id) {
		for (SlpPermission permission : getPermissions()) {
			if (permission.getId() == id) {
				return permission;
			}
		}

		return null;
	}

	public final SlpPermission findPermissionByName(String name) {
		for (SlpPermission permission : getPermissions()) {
			if (permission.getName().equals(name)) {
				return permission;
			}
		}

		return null;
	}

	/**
	 * Removes the first permission with the id and returns. An id that is not present is passed to
	 * SlurpUtils.fatal.
	 */
	public final void removePermission(long id) {
		for (Iterator<SlpPermission> permIt =
				getPermissions().iterator(); permIt.hasNext(); ) {

			SlpPermission permission = permIt.next();

			if (permission.getId() == id) {
				permIt.remove();
				return;
			}
		}

		SlurpUtils.fatal("Permission id not found: " + id);
	}

	/**
	 * Counts services, not references: a service adds 1 at most, however its permissions are
	 * listed.
	 */
	public final int countServicesWithPermission(long permId) {
		int services = 0;

		for (SlpService service : getServices()) {
			if (service.getNonEmptyPermissionIds().contains(permId)) {
				services++;
			}
		}

		return services;
	}

	/**
	 * Each matching service is added with a count of 1, and unlike the other mark methods no
	 * component notices are set or cleared.
	 */
	public final void markServicesWithPermission(long permId, List<ServiceReference> refs) {
		for (SlpService service : getServices()) {
			if (service.getNonEmptyPermissionIds().contains(permId)) {
				refs.add(new ServiceReference(service, 1));
			}
		}
	}

	public final AccessToken findAccessTokenById(long id) {
		for (AccessToken accessToken : getAccessTokens()) {
			if (accessToken.getId() == id) {
				return accessToken;
			}
		}

		return null;
	}

	public final OAuth2Client findOAuth2ClientById(long id) {
		for (OAuth2Client oauth2Client : getOAuth2Clients()) {
			if (oauth2Client.getId() == id) {
				return oauth2Client;
			}
		}

		return null;
	}

	/**
	 * Counts individual invokers, so a service calling serviceId twice adds 2.
	 */
	public final int countServiceInvokers(long serviceId) {
		int invokers = 0;

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					continue;
				}

				SlpServiceInvokerOperation serviceInvoker =
					(SlpServiceInvokerOperation)component;

				if (serviceInvoker.getServiceId() == serviceId) {
					invokers++;
				}
			}
		}

		return invokers;
	}

	/**
	 * Adds each calling service once, in service order, thanks to the break, even when it holds
	 * several invokers; compare countServiceInvokers, which counts each invoker.
	 */
	public final List<SlpService> getServicesInvokingService(long serviceId) {
		List<SlpService> servicesInvoking = new ArrayList<SlpService>();

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					continue;
				}

				SlpServiceInvokerOperation serviceInvoker =
					(SlpServiceInvokerOperation)component;

				if (serviceInvoker.getServiceId() == serviceId) {
					servicesInvoking.add(service);

					break;
				}
			}
		}

		return servicesInvoking;
	}

	/**
	 * Sets the prefix notice on invokers of id and clears it on every other component. The service
	 * id must exist, because its qualified name is read for the prefix.
	 */
	public final void markServiceReferences(long id, List<ServiceReference> refs) {
		SlpService invokedService = findServiceById(id);

		final String prefix = "Reference(s) to service '" + invokedService.getQualifiedName() + "'";

		for (SlpService service : getServices()) {
			int flagsCount = 0;

			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					component.setNotice(null, service, true);

					continue;
				}

				SlpServiceInvokerOperation serviceInvoker =
					(SlpServiceInvokerOperation)component;

				if (serviceInvoker.getServiceId() != id) {
					component.setNotice(null, service, true);

					continue;
				}

				component.setNotice(prefix, service, true);

				flagsCount++;
			}

			if (flagsCount > 0) {
				refs.add(new ServiceReference(service, flagsCount));
			}
		}
	}

	/**
	 * @param id service Id
	 */
	public final void removeService(long id) {
		// List.remove matches by equals, so this removes whatever SlpService.equals treats as
		// equal to a service built from this id. The removal is applied to both the services list
		// and the original services list.
		SlpService service = new SlpService(id);

		getServices().remove(service);
		getOriginalServices().remove(service);
	}

	public final SlpDataStore findDataStoreById(long id) {
		for (SlpDataStore dataStore : getDataStores()) {
			if (dataStore.getId() == id) {
				return dataStore;
			}
		}

		return null;
	}

	/**
	 * Removes the first data store with the id and returns. An unknown id is passed to
	 * SlurpUtils.fatal.
	 */
	public final void removeDataStore(long dataStoreId) {
		for (Iterator<SlpDataStore> datastIt =
				getDataStores().iterator(); datastIt.hasNext(); ) {

			SlpDataStore dataStore = datastIt.next();

			if (dataStore.getId() == dataStoreId) {
				datastIt.remove();

				return;
			}
		}

		SlurpUtils.fatal("Datastore id not found: " + dataStoreId);
	}

	/**
	 * Works on a deep copy, so the reference counts set here and the case-sensitive name sort
	 * never touch the stored data stores. Counts come only from data store operations.
	 */
	public final List<SlpDataStore> getSortedDataStores() {
		List<SlpDataStore> dataStores =
			SlurpUtils.deepCopy(getDataStores());

		for (SlpDataStore dataStore : dataStores) {
			int dataStoreRefs = countDataStoreReferences(dataStore.getId());

			dataStore.setReferenceCount(dataStoreRefs);
		}

		dataStores.sort(new DataStoreNameComparator(this));

		return dataStores;
	}

	/**
	 * Counts DATASTORE components whose data store id matches; other component types are skipped.
	 */
	private int countDataStoreReferences(long id) {
		int refs = 0;

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.DATASTORE) {
					continue;
				}

				SlpDataStoreOperation operation = (SlpDataStoreOperation)component;

				if (operation.getDataStoreId() == id) {
					refs++;
				}
			}
		}

		return refs;
	}

	/**
	 * Same notice pattern as the plugin and service mark methods. The data store must exist,
	 * because its name is read for the prefix.
	 */
	public final void markDataStoreReferences(long id, List<ServiceReference> refs) {
		SlpDataStore dataStore = findDataStoreById(id);

		final String prefix = "Reference(s) to datastore '" + dataStore.getName() + "'";

		for (SlpService service : getServices()) {
			int flagsCount = 0;

			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.DATASTORE) {
					component.setNotice(null, service, true);

					continue;
				}

				SlpDataStoreOperation operation = (SlpDataStoreOperation)component;

				if (operation.getDataStoreId() != id) {
					component.setNotice(null, service, true);

					continue;
				}

				component.setNotice(prefix, service, true);

				flagsCount++;
			}

			if (flagsCount > 0) {
				refs.add(new ServiceReference(service, flagsCount));
			}
		}
	}

	public final SlpTranslator findTranslatorById(long id) {
		for (SlpTranslator translator : getTranslators()) {
			if (translator.getId() == id) {
				return translator;
			}
		}

		return null;
	}

	public final SlpTranslator findTranslatorByName(String name) {
		for (SlpTranslator translator : getTranslators()) {
			if (translator.getName().equals(name)) {
				return translator;
			}
		}

		return null;
	}

	/**
	 * Adds one for each function operation whose translator id equals id. It then adds the
	 * translator-using functions inside every operation's data flows.
	 */
	public final int countTranslatorReferences(long id) {
		int refs = 0;

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() == ComponentInfo.FUNCTION) {
					SlpFunctionOperation function = (SlpFunctionOperation)component;

					Long translatorId = function.getTranslatorId();
					// getTranslatorId returns a nullable Long; the null check runs first because
					// == against a long would unbox null and throw.
					if ((translatorId != null) && (translatorId == id)) {
						refs++;
					}
				}

				if (component.getComponentType() == SlpComponentType.OPERATION) {
					SlpOperation operation = (SlpOperation)component;

					for (Iterator<SlpDataFlow> it =
						operation.getDataFlows().iterator(); it.hasNext();) {

						SlpDataFlow flow = it.next();

						refs += flow.countFunctionsWithTranslator(id);
					}
				}
			}
		}

		return refs;
	}

	/**
	 * A function component gets the prefix notice when its translator matches, and every other
	 * component has its notice cleared. Flow paths of operations are then flagged or cleared by
	 * their own counts, and all hits add to the service total.
	 */
	public final void markTranslatorReferences(long id, List<ServiceReference> refs) {
		SlpTranslator translator = findTranslatorById(id);

		final String prefix = "Reference(s) to translator '" + translator.getName() + "'";

		for (SlpService service : getServices()) {
			int serviceFlagsCount = 0;

			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() == ComponentInfo.FUNCTION) {
					SlpFunctionOperation function = (SlpFunctionOperation)component;

					Long translatorId = function.getTranslatorId();
					if ((translatorId == null) || (translatorId != id)) {
						component.setNotice(null, service, true);
					}
					else {
						component.setNotice(prefix, service, true);

						serviceFlagsCount++;
					}
				}
				else {
					component.setNotice(null, service, true);
				}

				if (component.getComponentType() == SlpComponentType.OPERATION) {
					SlpOperation operation = (SlpOperation)component;

					for (Iterator<SlpDataFlow> it =
							operation.getDataFlows().iterator(); it.hasNext();) {

						SlpDataFlow flow = it.next();

						int flowFlagsCount = flow.countFunctionsWithTranslator(id);

						flow.updateComponentPath(flowFlagsCount == 0 ? null : prefix, service, true);
						serviceFlagsCount += flowFlagsCount;
					}
				}
			}

			if (serviceFlagsCount > 0) {
				refs.add(new ServiceReference(service, serviceFlagsCount));
			}
		}
	}

	/**
	 * Order translators and resolve translator references in the services
	 */
	public final void initialize() {
		// Sorts the translator list in place with TranslatorComparator, then lets each service
		// resolve its translators against this configuration. setTranslators calls this after
		// swapping in new translators.
		List<SlpTranslator> translators = getTranslators();
		Collections.sort(translators, new SlpTranslator.TranslatorComparator());

		for (SlpService service : getServices()) {
			service.resolveTranslators(this);
		}
	}

	/**
	 * Runs every data store even when one fails; only the last exception caught is rethrown after
	 * the loop, and earlier ones are not kept.
	 */
	public final void runDataStores(
			ServiceRunner serviceRunner, long dateTime, SlpService service) throws Exception {
		Exception exception = null;

		for (SlpDataStore dataStore : getDataStores()) {
			try {
				dataStore.run(serviceRunner, dateTime, service, true);
			}
			catch (Exception e) {
				exception = e;
			}
		}

		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Checks only the selected service with Boolean.FALSE, so no message and no autosave, and
	 * without forced tab reloads. It does nothing when no service is selected.
	 */
	public final void checkService() {
		Slurp slurp = Slurp.getInstance();

		SlpService service = slurp.getSelectedService();
		if (service == null) return;

		List<SlpService> services = new ArrayList<SlpService>();
		services.add(service);

		checkIntegrity(Boolean.FALSE, services, false);
	}

	/**
	 * Validate flows and services in configuration and in the workspace
	 *
	 * @param message errors are shown when null or true; history is saved
	 *            when not null
	 */
	public final String checkIntegrity(
		Boolean message, List<SlpService> services, boolean reloadTabs) {

		long startTime = System.currentTimeMillis();

		// Only the given services, or all when null, are prepared and validated. The error scan
		// below still covers every service, so errors left from earlier checks of other services
		// still mark the configuration Bad.
		List<SlpService> checkedServices =
			services != null ? services : getServices();

		for (SlpService service : checkedServices) {
			service.prepareFlows();
			service.validateComponents();
		}

		Log.log(
			LogLevel.FINEST,
			"Services integrity check took " +
				(System.currentTimeMillis() - startTime) + "ms");
		Log.flush();

		String errMsg = null;

		List<SlpService> affectedServices = new ArrayList<SlpService>();

		for (SlpService service : getServices()) {
			if (service.getHasPendingFlows() ||
				service.getHasInvalidComponents()) {

				errMsg = "Programming error(s) exist";
				affectedServices.add(service);
			}
		}

		// A null or TRUE message shows the error; FALSE keeps it silent.
		if ((errMsg != null) && (message == null || message == true)) {
			SlurpUtils.showWrappedMessage(errMsg);
		}

		// The workspace opens the affected services and reloads tabs only when a workspace exists;
		// headless runs skip this.
		ServiceTabPane workspace = Slurp.getInstance().getWorkspace();
		if (workspace != null) {
			workspace.openServices(affectedServices);

			workspace.reloadTabs(services, reloadTabs);
		}

		state = (errMsg == null ? ConfigState.Good : ConfigState.Bad);

		// Any non-null message, FALSE included, triggers ConfigHistory.autoSave.
		if (message != null) {
			ConfigHistory.autoSave();
		}

		return errMsg;
	}

	/**
	 * Sets the UI width to 0 for invokers whose target service no longer exists; invokers with a
	 * valid target keep their bounds.
	 */
	public final void fixServiceInvokerBounds() {
		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					continue;
				}

				SlpServiceInvokerOperation invoker =
						(SlpServiceInvokerOperation) component;

				SlpService invokedService = findServiceById(invoker.getServiceId());

				if (invokedService == null) {
					invoker.getUiBounds().setWidth(0);
				}
			}
		}
	}

	/**
	 * Returns null when no jars are missing. For example, 2 gives "2 missing plugin JARs, see menu
	 * Maintain>Plugins", and 1 drops the plural s.
	 */
	private static String getMissingPluginMessage() {
		int missingJars = PluginClassLoader.countMissingJars();
		if (missingJars == 0) {
			return null;
		}

		return Integer.toString(missingJars) + " missing plugin JAR" +
			(missingJars == 1 ? "" : "s") + ", see menu Maintain>Plugins";
	}

	/**
	 * Sums each service's missing references. For example, 1 with gui true gives "You have 1
	 * missing service reference, check list for references"; a total of 0 or less gives null.
	 */
	public final String getMissingServiceMessage(boolean gui) {
		int missingServices = 0;

		for (SlpService service : getServices()) {
			missingServices += service.countMissingServices(this);
		}

		if (missingServices <= 0) {
			return null;
		}

		return "You have " + missingServices + " missing service reference" +
			(missingServices == 1 ? "" : "s") +
			(gui ? ", check list for references" :
				", see menu Service>List/Delete for affected services");
	}

	/**
	 * Resets the execution of every service and clears the modified flag; the hash and state are
	 * left as they are.
	 */
	public final void reset() {
		for (SlpService service : getServices()) {
			service.resetExecution();
		}

		modified = false;
	}

	/**
	 * Clears only notices that start with the prefix the mark methods use, so other notices
	 * survive. Flow paths of every operation are cleared unconditionally.
	 */
	public final void clearNotices() {
		for (final SlpService service : getServices()) {
			for (final SlpComponent component : service.getComponents()) {
				String notice = component.getNotice();
				if ((notice != null) && notice.startsWith("Reference(s) to ")) {

					component.setNotice(null, service, false);
				}

				if (component.getComponentType() == SlpComponentType.OPERATION) {
					SlpOperation operation = (SlpOperation)component;

					for (SlpDataFlow flow : operation.getDataFlows()) {
						flow.updateComponentPath(null, service, false);
					}
				}
			}
		}
	}

	/**
	 * Pushes a changed input or output container of service serviceId into every invoker of it
	 * across all services, giving each invoker its own read-only clone.
	 */
	public final void setInvokerContainer(
			long serviceId, boolean input, SlpFieldContainer container) {

		for (SlpService service : getServices()) {
			for (SlpComponent component : service.getComponents()) {
				if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER) {
					continue;
				}

				SlpServiceInvokerOperation invoker = (SlpServiceInvokerOperation)component;
				if (invoker.getServiceId() != serviceId) {
					continue;
				}

				if (input) {
					// The old container is captured before setInput replaces it, so the invoker's
					// previous settings can be copied onto the new clone.
					SlpFieldContainer oldInputContainer = invoker.getInputContainer();

					invoker.setInput((SlpFieldContainer) container.cloneReadOnlyRetainStreamable());
					invoker.getInputContainer().copySettingsFrom(oldInputContainer);
				}
				else {	// Output
					invoker.setOutput((SlpFieldContainer) container.cloneReadOnlyRetainStreamable());
				}
			}
		}
	}

	/**
	 * Copies the new data stores into the list returned by getDataStores instead of storing the
	 * given list. Each service then resolves each data store, integrity is checked silently with
	 * tab reloads, and reference columns refresh.
	 */
	public final void setDataStores(List<SlpDataStore> dataStores) {

		List<SlpDataStore> currentDataStores = getDataStores();
		currentDataStores.clear();
		currentDataStores.addAll(dataStores);

		// From here on the loop walks the configuration's own list, which now holds the same data
		// stores.
		dataStores = currentDataStores;

		for (SlpDataStore dataStore : dataStores) {
			for (SlpService service : getServices()) {
				service.resolveDataStore(dataStore);
			}
		}

		checkIntegrity(Boolean.FALSE, null, true);

		ReferenceColumnListener.refresh();
	}

	public final void setTranslators(List<SlpTranslator> translators) {
		List<SlpTranslator> currentTranslators = getTranslators();
		currentTranslators.clear();
		currentTranslators.addAll(translators);

		// initialize sorts the new translators and re-resolves service references before the
		// integrity check sees them.
		initialize();

		checkIntegrity(Boolean.FALSE, null, true);

		ReferenceColumnListener.refresh();
	}

	public final void setPlugins(List<String> jars, List<Plugin> plugins) {
		List<String> currentJars = getPluginJars();
		currentJars.clear();
		currentJars.addAll(jars);

		List<Plugin> currentPlugins = getPlugins();
		currentPlugins.clear();
		currentPlugins.addAll(plugins);

		// Reloads plugin classes from the directory with a null label, so the changed jar list
		// takes effect before validation.
		PluginClassLoader.reloadFromDirectory(null);

		checkIntegrity(Boolean.FALSE, null, true);

		ReferenceColumnListener.refresh();
	}

	/**
	 * Takes the server config and each matching service's endpoint fields from an edited copy.
	 * Services that exist only in the copy are ignored.
	 */
	public final void updateEndpoints(SlpConfig editSlpConfig) {
		setServerConfig(editSlpConfig.getServerConfig());

		for (SlpService svc : editSlpConfig.getServices()) {
			SlpService service = findServiceById(svc.getId());
			if (service == null) {
				continue;
			}

			// A disabled flag is stored as null, not false; an enabled one as true.
			service.setEndpointsEnabled(
				svc.isEndpointsEnabled() ? true : null);
			service.setWebEndPoint(svc.getWebEndPoint());
			service.setRestPath(svc.getRestPath());
			service.setAuthType(svc.getAuthType());
			service.setApiKey(svc.getApiKey());
		}

		ReferenceColumnListener.refresh();
	}

	/**
	 * Permissions, access tokens and OAuth2 clients are replaced wholesale. Services and data
	 * stores are merged: only ids not already present are added, and existing ones keep their
	 * current content. Services are then re-sorted, while data stores stay in append order. A
	 * workspace must exist, because reloadAll is called on it without a null check.
	 */
	public final void replaceFrom(SlpConfig newSlpConfig) {

		setServerConfig(newSlpConfig.getServerConfig());

		getPermissions().clear();
		getPermissions().addAll(newSlpConfig.getPermissions());

		getAccessTokens().clear();
		getAccessTokens().addAll(newSlpConfig.getAccessTokens());

		getOAuth2Clients().clear();
		getOAuth2Clients().addAll(newSlpConfig.getOAuth2Clients());

		for (SlpService service : newSlpConfig.getServices()) {
			if (findServiceById(service.getId()) != null) {
				continue;
			}

			getServices().add(service);
		}

		SlpService.sortServices(getServices());

		for (SlpDataStore newDataStore : newSlpConfig.getDataStores()) {
			if (findDataStoreById(newDataStore.getId()) != null) continue;

			getDataStores().add(newDataStore);
		}

		Slurp.getInstance().getWorkspace().reloadAll(true, false);

		checkIntegrity(Boolean.FALSE, null, false);

		ReferenceColumnListener.refresh();
	}

	/**
	 * @param message When set the warnings are also shown to the user
	 * @param label Passed on to the plugin reload
	 */
	public final void repairReferences(boolean message, String label) {
		// The missing-jar warning is logged first and shown only when message is true.
		String restartMessage = getMissingPluginMessage();
		if (restartMessage != null) {
			Log.log(LogLevel.WARNING, restartMessage);
			if (message) {
				SlurpUtils.showLater(restartMessage);
			}
		}

		/**
		 * Remove dangling flows
		 */
		Set<Long> removedComponents = new HashSet<Long>();

		// Each service removes flows to components that no longer exist and records their ids in
		// the shared set, so a component missing from several flows is counted once.
		for (SlpService service : getServices()) {
			service.removeDanglingFlows(removedComponents);
		}

		if (removedComponents.size() != 0) {
			Log.log(
				LogLevel.WARNING,
				Integer.toString(removedComponents.size()) +
					" missing component(s) have been removed from flows");
		}

		// Plugins are reloaded before the integrity check so validation sees the current plugin
		// classes.
		PluginClassLoader.reloadFromDirectory(label);

		checkIntegrity(Boolean.FALSE, null, false);

		// Computed after the integrity check, with the non-GUI wording pointing to the Service
		// menu.
		restartMessage = getMissingServiceMessage(false);
		if (restartMessage != null) {
			Log.log(LogLevel.WARNING, restartMessage);
			if (message) {
				SlurpUtils.showLater(restartMessage);
			}
		}


		CacheCleanerStarter.start();
	}

	/**
	 * Removes every constant, data store, plugin and translator whose reference count is 0, using
	 * the same count methods the reference views rely on. Each type is swept in its own pass
	 * through its iterator, so removal during iteration is done with Iterator.remove.
	 */
	public final void removeUnusedItems() {

		for (Iterator<SlpConstant> constantsIt = getConstants().iterator(); constantsIt.hasNext(); ) {
			SlpConstant constant = constantsIt.next();

			if (countConstantReferences(constant) != 0) continue;

			constantsIt.remove();
		}

		for (Iterator<SlpDataStore> dataStoreIt = getDataStores().iterator(); dataStoreIt.hasNext(); ) {
			SlpDataStore dataStore = dataStoreIt.next();

			if (countDataStoreReferences(dataStore.getId()) != 0) continue;

			dataStoreIt.remove();
		}

		for (Iterator<Plugin> pluginIt = getPlugins().iterator(); pluginIt.hasNext(); ) {
			Plugin plugin = pluginIt.next();

			if (countPluginReferences(plugin.getId()) != 0) continue;

			pluginIt.remove();
		}

		for (Iterator<SlpTranslator> transIt = getTranslators().iterator(); transIt.hasNext(); ) {
			SlpTranslator translator = transIt.next();

			if (countTranslatorReferences(translator.getId()) != 0) continue;

			transIt.remove();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, so a clone gets the same hash, state and per-service data handling,
		// and this method never throws CloneNotSupportedException.
		return copy();
	}
}
