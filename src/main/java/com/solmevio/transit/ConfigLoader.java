/*
 * Reads an XML properties resource by file name from a fixed classpath folder, returning null when
 * the resource is absent or fails to load.
 */
package com.solmevio.transit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class ConfigLoader {

	public static Properties loadProperties(String config) {
		Properties res = null;
		Properties loaded = new Properties();
		InputStream pathStream = TransitProxy.class
				.getResourceAsStream("/com/example/dorogatv/config/"
						+ config);
		if (pathStream != null) {
			try {
				loaded.loadFromXML(pathStream);
				res = loaded;
			} catch (IOException e) {
			}
		}
		return res;
	}
}
