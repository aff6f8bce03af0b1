/*
 * Stand-in for the host's consumer of merged documents ("AMO editor blender").
 */
package amo.editor.blender.model;

import java.io.File;

public interface DataConsumers {

    /**
     * @param data the merged data of the document
     * @param outputFile the document produced
     * @param isConsumed whether the previous consumers handled the document
     * @return whether the document is consumed
     */
    boolean setConsumed(MergingData data, File outputFile, boolean isConsumed);
}
