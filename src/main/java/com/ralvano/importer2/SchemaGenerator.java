package com.ralvano.importer2;

import com.ralvano.support.DirectoryClassLoader;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.XmlElementInfo;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;
import com.sun.tools.xjc.Driver;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

// Run the JAXB and JAXWS schema and WSDL processors to generate a set of Java classes to represent
// the logical structure of the supplied schema.
//
// There are two main entry points to this code.  One takes an XML schema, and loads it to a
// FieldContainer.  Other consolidates schema passed in the WSDL to produce two FieldContainers,
// one for input and one for output, for each method.

public class SchemaGenerator {

	private NamespaceRegistry    namespaces = new NamespaceRegistry();
	/**
	 * Null until loadWsdl runs; each call replaces it.
	 */
	private List<FieldContainerPair>    operations;
	private String                       javacCommand;
	/**
	 * Nesting level of toContainer recursion, checked by enterDepth.
	 */
	private int                          depth;
	private boolean                      enabled          = false;

	/**
	 * Both load paths compile generated sources with this javac, so a missing path fails
	 * construction.
	 */
	public SchemaGenerator() throws Exception {
		javacCommand = SlurpUtils.findJavacPath();

		if (javacCommand == null)
			throw new Exception("Need to set 'Java Compiler' in menu File>Preferences");
		}

	// Create an input and output field set for each operation found in the supplied WSDL.
	// Namespaces found for individual fields, as well as a master schema ("tns") are added
	// to the namespace registry.

	public final void loadWsdl(String wsdlUrl) throws Exception {
		File tmpDir = null;
		File bindingFile = null;
		// Unlike operations, namespaces keep accumulating across calls.
		operations = new ArrayList<>();
		depth = 0;

		try {
			tmpDir = Files.createTempDirectory("slurpTmp").toFile();

		// Create a binding file to avoid the generation of a "wrapper" element for the
		// operation input.  This also removes the "Response" from the wrapper around the
		// result, so we need to take that into account before creating the schema

			String bindingContents =
				"<bindings xmlns=\"https://jakarta.ee/xml/ns/jaxws\"><enableWrapperStyle>false</enableWrapperStyle></bindings>";

			// The "slurp" prefix and "bindingFile.xml" suffix are what BindingFileFilter matches
			// during cleanup.
			File bf = File.createTempFile("slurp", "bindingFile.xml");
			FileWriter bfw = new FileWriter(bf);
			bfw.write(bindingContents);
			bfw.close();
			bindingFile = bf;

			WsdlImportTool wit = new WsdlImportTool();
			// Sources are only generated (-Xnocompile) and then compiled by compileSources with
			// the configured javac; -B-npa passes -npa on to XJC, as loadSchema does.
			wit.run(new String[] { "-keep", "-Xnocompile", "-B-npa",
															"-d", tmpDir.getAbsolutePath(), "-extension",
															"-b", bindingFile.getAbsolutePath(),
															wsdlUrl });

			// Failure is read from getErrorMessage after the run.
			if (wit.getErrorMessage() != null)
				throw new Exception(wit.getErrorMessage());

			compileSources(tmpDir);
			DirectoryClassLoader cl = new DirectoryClassLoader(SchemaGenerator.class.getClassLoader(), tmpDir);
			Class<?> root = cl.findAnnotatedClass(WebService.class);
			WebService ws = (WebService) root.getDeclaredAnnotation(WebService.class);
			String serviceName = ws.name();

		// Register the master schema "tns" namespace.

			namespaces.prefixFor("tns", ws.targetNamespace());
			Method[] methods = root.getDeclaredMethods();

			for (Method method : methods) {
				WebMethod wm = (WebMethod) method.getDeclaredAnnotation(WebMethod.class);

				if (wm == null)
					continue;

				// An empty operationName in the annotation falls back to the Java method name.
				String operationName = wm.operationName().length() != 0 ? wm.operationName() : method.getName();
				SlpFieldContainer inputFc = SlpFieldContainer.newInstance();
				Annotation[][] paramAnnotations = method.getParameterAnnotations();

				// Every parameter must carry WebParam; one without it fails the whole load.
				for (int i=0 ; i<paramAnnotations.length ; i++) {
					WebParam pa = (WebParam) findAnnotation(paramAnnotations[i], WebParam.class);

					if (pa == null)
						throw new Exception("Input parameter not declared for method '" + operationName + "'");

					FieldType t = fieldTypeOf(method.getParameterTypes()[i]);

					// Non-simple Java types are expanded by reflection into nested containers.
					if (t == FieldType.CONTAINER)
						inputFc.getFields().add(toContainer(new SchemaField(this, pa.name(),
													namespaces.prefixForUri(pa.targetNamespace()),
													method.getParameterTypes()[i], true)));
					else {
						SlpField f = SlpField.newInstance(pa.name(), t, true, false);
						f.setNsPrefix(namespaces.prefixForUri(pa.targetNamespace()));
						inputFc.getFields().add(f);
						}
					}

			// If no effective input fields are defined to the operation, create a empty container
			// and name it after the operation.

				if (inputFc.getFields().size() == 0) {
					SlpFieldContainer fc= SlpFieldContainer.newInstance();
					fc.setName(operationName);
					fc.setNsPrefix(namespaces.prefixForUri(ws.targetNamespace()));
					inputFc.getFields().add(fc);
					}

				SlpFieldContainer outputFc = SlpFieldContainer.newInstance();
				WebResult wr = (WebResult) method.getDeclaredAnnotation(WebResult.class);

				// Without WebResult, the output gets only the placeholder container below.
				if (wr != null) {
					FieldType t = fieldTypeOf(method.getReturnType());

					if (t == FieldType.CONTAINER)
						outputFc.getFields().add(toContainer(new SchemaField(this, wr.name(),
													namespaces.prefixForUri(wr.targetNamespace()),
													method.getReturnType(), true)));
					else {
						SlpField f = SlpField.newInstance(wr.name(), t, true, false);
						f.setNsPrefix(namespaces.prefixForUri(wr.targetNamespace()));
						outputFc.getFields().add(f);
						}
					}

				if (outputFc.getFields().size() == 0) {
					SlpFieldContainer fc = SlpFieldContainer.newInstance();	
					// The "Response" suffix stands in for the wrapper name the binding file
					// suppresses.
					fc.setName(operationName + "Response");
					fc.setNsPrefix(namespaces.prefixForUri(ws.targetNamespace()));
					outputFc.getFields().add(fc);
					}

				operations.add(new FieldContainerPair(operationName, wm.action(), inputFc, outputFc));
				}
			}

		finally {
			// Runs on success and failure; deleteBindingFiles removes every matching file in the
			// temp directory, not just this run's.
			if (tmpDir != null)
				SlurpUtils.deleteRecursively(tmpDir, true);

			if (bindingFile != null)
				deleteBindingFiles(bindingFile);
			}
		}

	public final NamespaceRegistry getNamespaces() { return namespaces; }
	/**
	 * Ordered as getDeclaredMethods returned them, which Java leaves unspecified. Requires a prior
	 * loadWsdl.
	 */
	public final FieldContainerPair[] getOperations() { return operations.toArray(new FieldContainerPair[0]); }

	// Load a schema, and place the single root element found in the specified
	// FieldContainer.  If more than one root element is found, prompt for one to be selected.

	public final void loadSchema(Component spawningControl, String schemaUrl, SlpFieldContainer fc) throws Exception {
		// Cleared first, so fc is left empty if loading fails.
		fc.getFields().clear();
		depth = 0;
		File tmpDir = null;

		try {
			XjcErrorListener erl = new XjcErrorListener((byte)0);
			tmpDir = Files.createTempDirectory("slurpTmp").toFile();
			Driver.run(new String[] { "-d", tmpDir.getAbsolutePath(), "-npa", schemaUrl }, erl);

			// Only the first error is thrown; the log carries the rest.
			if (erl.getFirstError() != null)
				throw new Exception(erl.getFirstError() + " (see WARNING logging for details)");

			compileSources(tmpDir);
			DirectoryClassLoader cl = new DirectoryClassLoader(SchemaGenerator.class.getClassLoader(), tmpDir);
			List<XmlElementInfo> roots = cl.collectRootElements(namespaces);

			if (roots.size() == 0)
				throw new Exception("Schema does not contain any root elements");

			XmlElementInfo root;

			if (roots.size() == 1)
				root = roots.get(0);
			else {
				// spawningControl is used only here, to position the chooser when there are
				// several roots.
				ChooseRootDialog crd =
				          new ChooseRootDialog(SlurpUtils.offsetPoint(spawningControl.getLocation()), roots);
				root = crd.getSelectedRoot(); }

			FieldType t = fieldTypeOf(root.getType());

			if (t == FieldType.CONTAINER)
				fc.getFields().add(toContainer(new SchemaField(this, root.getName(),
										root.getNamespace(), root.getType(), true)));
			else {
				SlpDataField f = (SlpDataField) SlpField.newInstance(root.getName(), t, true, false);
				f.setNsPrefix(root.getNamespace());
				fc.getFields().add(f);
				}
			}

		// Delete the temporary directory containing schema classes

		finally {
			if (tmpDir != null)
				SlurpUtils.deleteRecursively(tmpDir, true);
			}
		}

	// Remove any binding files in the directory holding the given binding file

	private void deleteBindingFiles(File bindingFile) {
		File dir = bindingFile.getParentFile();
		File[] files = dir.listFiles(new BindingFileFilter());

		for (File f : files)
			f.delete();
		}

	/**
	 * Each nested field and listed subclass enters depth, so a self-referencing type stops at
	 * enterDepth's limit instead of recursing endlessly.
	 */
	private SlpFieldContainer toContainer(SchemaField sf) throws Exception {
		SlpFieldContainer cf = SlpFieldContainer.newInstance(sf.name, sf.required, sf.list);
		cf.setNsPrefix(sf.xmlName);

		// If the field is abstract, then it's just a polymorphic definition of one
		// of the classes listed in the XmlSeeAlso annotation

		if (Modifier.isAbstract(sf.javaType.getModifiers())) {
			XmlSeeAlso seeAlso = (XmlSeeAlso) sf.javaType.getDeclaredAnnotation(XmlSeeAlso.class);

			if (seeAlso != null) {
				for (Class<?> altClass : seeAlso.value()) {
					enterDepth();
					String name = altClass.getSimpleName();
					XmlType xt = (XmlType) altClass.getDeclaredAnnotation(XmlType.class);

					// "##default" is JAXB's marker for an unset name, so the simple class name is
					// kept.
					if (xt != null && !xt.name().equals("##default"))
						name = xt.name();

					SchemaField altSf = new SchemaField(this, name, null, altClass, false);
					try {
						cf.getFields().add(toContainer(altSf));
						}
					finally {
						exitDepth();
						}
					}

				return cf;
				}
			}

		// Serializable classes may inherit fields from parent classes, and require reflection
		// to acquire

		List<Field> flds = new ArrayList<>();
		// Base-class fields come first, in superclass-to-subclass order.
		collectFields(sf.javaType, flds);

		for (Field method : flds) {
			enterDepth();
			String name = method.getName();
			String preferredNsPrefix = null;
			String defaultStringValue = null;
			XmlElement an = (XmlElement) method.getDeclaredAnnotation(XmlElement.class);
			XmlAttribute attr = (XmlAttribute) method.getDeclaredAnnotation(XmlAttribute.class);
			XmlValue av = (XmlValue) method.getDeclaredAnnotation(XmlValue.class);
			XmlRendering rendering = XmlRendering.ELEMENT;
			Class<?> ft = method.getType();
			boolean required;

			// The field may be defined by an XmlElement, XmlAttribute or XmlValue annotation.

			if (an != null) {
				String s;

				// If the name attribute is specified, use it as the field name.

				if (!(s = an.name()).equals("##default"))
					name = s;

				// JAXB marks "no default" with a single NUL character.
				if (!(s = an.defaultValue()).equals("" + (char) 0))
					defaultStringValue = s;

				// A field of primitive type is always treated as required.

				required = an.required() || (ft.isPrimitive() && !ft.isInterface());

				if (!(s = an.namespace()).equals("##default"))
					preferredNsPrefix = namespaces.prefixForUri(s);
				}

			else if (attr != null) {
				String s;

				// If the name attribute is specified, use it as the field name.

				if (!(s = attr.name()).equals("##default"))
					name = s;

				// As above, a field of primitive type is always treated as required.

				required = attr.required() || (ft.isPrimitive() && !ft.isInterface());
				rendering = XmlRendering.ATTRIBUTE;

				if (!(s = attr.namespace()).equals("##default"))
					preferredNsPrefix = namespaces.prefixForUri(s);
				}

			else if (av != null) {
				// Same name ElementSchema uses for an element's character content.
				name = "SimpleContent";
				rendering = XmlRendering.SIMPLE_TYPE;
				required = false;
				}

			// Unannotated fields are elements, required only if of primitive type.

			else {
				required = ft.isPrimitive() && !ft.isInterface();
				}

			try {
				SchemaField info = new SchemaField(this, name, preferredNsPrefix, required, rendering, defaultStringValue, method);

				if (info.container)
					cf.getFields().add(toContainer(info));
				else {
					SlpDataField df = (SlpDataField) SlpField.newInstance(info.name, info.type, info.required, info.list); 
					df.setNsPrefix(info.xmlName);
					df.setXmlRendering(info.rendering == XmlRendering.ELEMENT ? null : info.rendering);

					// If the namespace field was defined, it contains the default value

					if (info.namespace != null) {
						SlpElement ev = SlpElement.newElement(info.type);

						if (!ev.addValueFromString(info.namespace))
							throw new Exception("Invalid default value for field '" + info.name + "': " + info.namespace);

						df.setDefaultValue(ev);
						}

					cf.getFields().add(df);
					}
				}

			catch (Exception e) {
				// A field with no field form here (xs:any, xs:anyAttribute), an invalid default or
				// recursion at the depth limit is left out, and the load goes on with the rest.
				Log.log(LogLevel.WARNING, "Schema field '" + name + "' left out: " + e.getMessage());
				}

			// After the try, so each enterDepth at the loop top is matched even when converting
			// the field throws.
			exitDepth();
			}

		return cf;
		}

	private void collectFields(Class<?> root, List<Field> flds) throws Exception {
		Class<?> parent = root.getSuperclass();

		// Stops before Object, which contributes no fields.
		if (parent != null && parent != Object.class)
			collectFields(parent, flds);

		flds.addAll(getSerializableFields(root));
		}

	// Extract the fields from a class that are serializable

	private static List<Field> getSerializableFields(Class<?> matchClass) throws Exception {
		List<Field> c = new ArrayList<>();

		for (Field at : matchClass.getDeclaredFields()){
			// Mixed-content, transient and static fields are not mapped.
			if (at.getDeclaredAnnotation(XmlMixed.class) != null || Modifier.isTransient(at.getModifiers()) || Modifier.isStatic(at.getModifiers()))
				continue;

			c.add(at); }

		return c;
		}

	private void enterDepth() throws Exception {
		// The check sees the current value, so entering with depth 41, the 42nd nested
		// level, throws; depth is incremented only when entry succeeds.
		if (depth > 40)
			throw new Exception("Schema contains a recursive reference");

		depth++;
		}

	private void exitDepth() { depth--; }

	private static Annotation findAnnotation(Annotation annotations[], Class<? extends Annotation> matchClass) {
		for (Annotation annotation : annotations)
			if (annotation.annotationType() == matchClass)
				return annotation;

		return null;
		}

	/**
	 * Simple Java types map to scalar field types; byte[] is BINARY but Byte[] is not, direct enum
	 * classes are TEXT, and anything else, interfaces and collections included, is a CONTAINER.
	 */
	public static FieldType fieldTypeOf(Class<?> c) {
		if (c == String.class || c == char.class || c == Character.class)
			return FieldType.TEXT;
		else if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == BigInteger.class ||
		         c == short.class || c == Short.class || c == byte.class || c == Byte.class)
			return FieldType.INTEGER;
		else if (c == float.class || c == Float.class || c == double.class || c == Double.class || c == BigDecimal.class)
			return FieldType.DECIMAL;
		else if (c == XMLGregorianCalendar.class)
			return FieldType.DATE_TIME;
		else if (c == boolean.class || c == Boolean.class)
			return FieldType.BOOLEAN;
		else if (c.isArray() && c.getComponentType() == byte.class)
			return FieldType.BINARY;
		else {
	    	Class<?> superClass = c.getSuperclass();

	    	if (superClass != null && (superClass == Enum.class))
				return FieldType.TEXT;

			return FieldType.CONTAINER;
			}
		}

	private void compileSources(File dir) throws Exception {
		File sourceListFile = null;

		try {
			sourceListFile = writeSourceList(dir);
			// The slurp_classpath system property wins; otherwise the jar or directory this class
			// came from.
			String classpath = System.getProperty("slurp_classpath");

			// Fall back to the location this class was loaded from

			if (classpath == null)
				classpath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

			// The @file argument lists the sources, keeping the command line short however many
			// were generated.
			ProcessBuilder bld = new ProcessBuilder(javacCommand, "-cp", classpath, "@" + sourceListFile.getAbsolutePath());
			// With no -d, class files land beside their sources in dir, where DirectoryClassLoader
			// looks.
			bld.directory(dir);
			bld.redirectErrorStream(true);
			Process p = bld.start();
			List<String> output = new ArrayList<>();

			try (BufferedReader errReader =
					new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line;

				while ((line = errReader.readLine()) != null)
					output.add(line);
				}

			// A failed compile is only logged, line by line at WARNING; the load continues.
			if (p.waitFor() != 0) {
					for (String line : output)
						Log.log(LogLevel.WARNING, "Javac error output: " + line); }
			}

		finally {
			if (sourceListFile != null)
				sourceListFile.delete();
			}
		}

	private static File writeSourceList(File dir) throws IOException {
		// Created in the system temp directory and deleted in compileSources' finally block.
		Path sourceListFile = Files.createTempFile("slurp", "srcs.txt");
		FileWriter fw = new FileWriter(sourceListFile.toFile());

		try {
			// Searches all package subdirectories; one path per line, as javac argument files
			// expect.
			Files.find(dir.toPath(), Integer.MAX_VALUE, (f, attrs) -> f.toFile().getName().endsWith(".java"))
				.forEach(f -> {
					try { fw.write(f.toFile().getPath() + "\n"); } catch (IOException ioe) { } });
			}

		finally {
			try { fw.close(); } catch (IOException ie) { } }

		return sourceListFile.toFile();
		}

	}
