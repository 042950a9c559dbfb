package net.telvito.status.core.impl;

import java.io.File;
import java.io.IOException;

import net.telvito.status.api.StatusConfig;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.module.mrbean.MrBeanModule;

final class ConfigLoader {

	private ConfigLoader() {
	}

	/**
	 * Reads the YAML config file; the config interfaces are implemented by Jackson's MrBean.
	 */
	static StatusConfig loadConfig(final File configFile) throws IOException {

		return new ObjectMapper(new YAMLFactory()).registerModule(new MrBeanModule()).readValue(configFile,
				StatusConfig.class);
	}
}
