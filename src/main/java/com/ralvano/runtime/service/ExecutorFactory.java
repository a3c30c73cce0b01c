/*
 * Supplies ExecutorServices, preferring the virtual-thread-per-task executor when the running JVM
 * provides it. The static initializer records java.version and looks that factory method up by
 * reflection, leaving it null on any failure. newExecutor invokes the method and otherwise falls
 * back to a cached pool of daemon threads.
 */
package com.ralvano.runtime.service;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorFactory {

	private static String javaVersion;
	private static Method virtualExecutorMethod;
	
	static {
		
		javaVersion = System.getProperty("java.version");
		
		try {
			
			virtualExecutorMethod = Class.forName("java.util.concurrent.Executors").getMethod("newVirtualThreadPerTaskExecutor");
			
		} catch (Throwable e) {			
		}
	}

	public static ExecutorService newExecutor() {
		
		if(virtualExecutorMethod != null) {
			
			try {				
				
				return (ExecutorService)virtualExecutorMethod.invoke(null);
				
			} catch (Exception e) {
			}
		}

		return Executors.newCachedThreadPool(new DaemonThreadFactory());
	}
	

	public static String getJavaVersion() {
		return javaVersion;
	}


	public static boolean isVirtualThreadsSupported() {		
		if(virtualExecutorMethod != null) {
			return true;
		}
		else {
			return false;
		}
	}
}
