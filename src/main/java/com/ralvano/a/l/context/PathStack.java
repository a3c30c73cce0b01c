package com.ralvano.a.l.context;

import java.util.ArrayList;
import java.util.List;

final class PathStack
	{
	// the names of the containers walked into, outermost first
	private final List<String> names = new ArrayList<String>();
	final void push(String name)
		{
		names.add(name);
		}
	final String pop()
		{
		return names.remove(names.size() - 1);
		}
	/**
	 * The names joined with "/", e.g. "a/b", the path form ContextPath compares.
	 */
	@Override public final String toString()
		{
		return String.join("/", names);
		}
	}
