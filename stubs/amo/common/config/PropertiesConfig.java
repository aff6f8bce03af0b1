/*
 * Stand-in for a concrete configuration of the host: a .properties file,
 * a multi-valued key holding its values separated by commas.
 */
package amo.common.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

public class PropertiesConfig extends AbstractConfig {

    protected final Properties properties = new Properties();

    public PropertiesConfig(Properties properties) {
        this.properties.putAll(properties);
    }

    public PropertiesConfig(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
    }

    @Override
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    @Override
    public Iterator<String> getAsIterator(String key) {
        String value = getValue(key);
        if ( null == value || value.trim().isEmpty() ) return Collections.emptyIterator();
        return Arrays.stream(value.split(",")).map(String::trim).filter(v -> !v.isEmpty()).iterator();
    }
}
