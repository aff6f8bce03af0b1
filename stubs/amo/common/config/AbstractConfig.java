/*
 * Stand-in for the host's configuration ("AMO editor blender"): the host hands a concrete one to the
 * plug-ins it loads. Only the members that the plug-in calls.
 */
package amo.common.config;

import java.util.Iterator;

public abstract class AbstractConfig {

    /**
     * @param key the configuration key
     * @return the value, or null when the key is absent
     */
    public abstract String getValue(String key);

    /**
     * @param key the configuration key of a multi-valued entry
     * @return the values of the key, none when the key is absent
     */
    public abstract Iterator<String> getAsIterator(String key);

    public String getValue(String key, String defaultValue) {
        String value = getValue(key);
        return null == value ? defaultValue : value;
    }
}
