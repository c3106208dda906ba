/*
 * Extends URLClassLoader only to expose addURL publicly as addJar, so jars can be appended after
 * construction.
 */
package com.lorrinor.font;

import java.net.URL;
import java.net.URLClassLoader;

public class MyClassLoader extends URLClassLoader {
	public MyClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
	
	public void addJar(URL url) {
		addURL(url);
	}
}
