/*
 * Stand-in for the host's interface of a plug-in that it configures.
 */
package amo.editor.blender.model;

import amo.common.config.AbstractConfig;

public interface MergingConfigurable {

    AbstractConfig getConfig();

    void setConfig(AbstractConfig config);
}
