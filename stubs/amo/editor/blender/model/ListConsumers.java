/*
 * Stand-in for the host's consumer of a whole merged list.
 */
package amo.editor.blender.model;

import java.io.File;

public interface ListConsumers {

    boolean setConsumed(MergingList list, File outputFolder, boolean isConsumed);
}
