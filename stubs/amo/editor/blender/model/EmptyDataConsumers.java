/*
 * Stand-in for the host's end of a chain of consumers: it keeps the state it is given.
 */
package amo.editor.blender.model;

import java.io.File;

public class EmptyDataConsumers implements DataConsumers {

    @Override
    public boolean setConsumed(MergingData data, File outputFile, boolean isConsumed) {
        return isConsumed;
    }
}
