/*
 * Stand-in for the host's merged data of one document.
 */
package amo.editor.blender.model;

import java.io.File;

public interface MergingData {

    /**
     * @return the XML data file that was merged into the document
     */
    File getXmlFile();

    Object getId();
}
