/*
 * Defines every compiled class file under a directory tree in this loader at construction, then
 * answers lookups for those classes from a name map before the standard lookup. The parent is a
 * URL loader over the same directory, so names not yet in the map can still resolve from it.
 * Callers then query the loaded set for the first class with a given annotation or for JAXB
 * element descriptions.
 */
package com.ralvano.support;

import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DirectoryClassLoader extends ClassLoader {
	/**
	 * Maps each fully qualified name, built from the file's path relative to the root directory,
	 * to the class defined from that file.
	 */
	private Map<String,Class<?>> classes = new HashMap<>();
	
	public DirectoryClassLoader(ClassLoader parent, File sourceDirectory) throws Exception {
		super(FileClassLoader.create(parent, sourceDirectory));
		scanDirectory(null, sourceDirectory);
	}
	
	/**
	 * Recurses depth first. packagePrefix is null at the root, so top-level files get unqualified
	 * names; for example a/b/C.class becomes a.b.C.
	 */
	private void scanDirectory(String packagePrefix, File dirFile) throws Exception {
		String qualName;
		String shortName;
		for (File file : dirFile.listFiles()) {
			if (file.isDirectory()) {
				qualName = (packagePrefix != null) 
						? packagePrefix + "." + file.getName()
						: file.getName();
				scanDirectory(qualName, file);
			}
			else if (file.getName().endsWith(".class")) {
				// Strips the six characters of ".class" from the file name.
				shortName = file.getName().substring(0, file.getName().length() - 6);
				qualName = (packagePrefix != null) 
						? packagePrefix + "." + shortName
						: shortName;
				Class<?> c = defineClassFromFile(qualName, file);
				classes.put(qualName, c);
			}
		}
	}

	/**
	 * Scanned classes resolve to the definitions made here; other names follow the standard
	 * lookup, which reaches the directory-backed parent.
	 */
	@Override
	public final Class<?> loadClass(String qualName) throws ClassNotFoundException {
		Class<?> c = classes.get(qualName);
		if (c != null)
			return c;
		else
			return super.loadClass(qualName);
	}
	
	/**
	 * A class already defined by this loader is returned as is, since defining the same name twice
	 * raises an error.
	 */
	private Class<?> defineClassFromFile(String qualName, File file) throws Exception {
		Class<?> c;
		if ((c = findLoadedClass(qualName)) != null)
			return c;

		try {
			byte[] buffer = Files.readAllBytes(FileSystems.getDefault().getPath(file.getPath()));
			c = defineClass(qualName, buffer, 0, buffer.length);
			resolveClass(c);
			return c;
		}
		catch (IOException | UnsupportedClassVersionError ex) {
			// Read failures and class files built for a newer Java release are rethrown as a plain
			// Exception that keeps the cause.
			throw new Exception (ex.getMessage(), ex);
		}
	}

	/**
	 * HashMap iteration order is unspecified, so when several classes carry the annotation any one
	 * of them may be returned. Finding none throws.
	 */
	public final Class<?> findAnnotatedClass(Class<? extends Annotation> annotation) throws Exception {
		Class<?> rootClass = null;
		for (Map.Entry<String,Class<?>> rooterEntry: classes.entrySet()) {
			Class<?> possibleRootClass = rooterEntry.getValue();
			if (possibleRootClass.getDeclaredAnnotation(annotation) != null) {
				rootClass = possibleRootClass;
				break;
			}
		}
		if (rootClass != null)
			return rootClass;
		throw new Exception(annotation.getSimpleName() + " not found");
	}
	
	public final List<XmlElementInfo> collectRootElements(NamespaceRegistry nsResolver) {
		Class<?> aClass;
		List<XmlElementInfo> elementInfo = new ArrayList<XmlElementInfo>();
		for (Map.Entry<String,Class<?>> entry: classes.entrySet()) {
			aClass = entry.getValue();
			XmlRootElement rootAnno = aClass.getDeclaredAnnotation(XmlRootElement.class);
			if (rootAnno != null) {
				elementInfo.add(new XmlElementInfo(nsResolver, aClass, rootAnno));
				continue;
			}
			XmlRegistry registryAnno = aClass.getDeclaredAnnotation(XmlRegistry.class);
			if (registryAnno != null) {
				for (Method method : aClass.getDeclaredMethods()) {
					XmlElementDecl elementAnno = method.getAnnotation(XmlElementDecl.class);
					if (elementAnno != null)
						elementInfo.add(new XmlElementInfo(nsResolver, 
									method.getParameters()[0].getType(), elementAnno));
				}
			}
		}
		return elementInfo;
	}
}
