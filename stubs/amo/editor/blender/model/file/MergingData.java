/*
 * Stand-in for the host's merged data read from a file, with the parser of its XML data.
 */
package amo.editor.blender.model.file;

import amo.editor.blender.model.XmlDataParser;

import java.io.File;

public class MergingData implements amo.editor.blender.model.MergingData {

    protected final Object id;
    protected final File xmlFile;
    protected final XmlDataParser dataParser = new XmlDataParser();

    public MergingData(Object id, File xmlFile) {
        this.id = id;
        this.xmlFile = xmlFile;
    }

    @Override
    public File getXmlFile() {
        return xmlFile;
    }

    @Override
    public Object getId() {
        return id;
    }

    public XmlDataParser getDataParser() {
        return dataParser;
    }
}
