/*
 * The example: it does the host's part ("AMO editor blender") for one merged document and no more.
 * It loads the config, creates and configures the plug-in, chains a consumer that prints whether the
 * document was consumed, and hands it a copy of the data XML file (under target/) with the PDF.
 */
package example;

import amo.common.config.PropertiesConfig;
import amo.editor.blender.model.file.MergingData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import obrifen.editorBlender.plugins.vendors.maileva.restws.DataConsumer;

public class Example {

    /**
     * @param args [the config file, stubs/example/maileva.properties by default]
     */
    public static void main(String[] args) throws IOException {
        File config = new File(args.length > 0 ? args[0] : "stubs/example/maileva.properties");
        File xmlFile = new File("target/example/data.xml");
        xmlFile.getParentFile().mkdirs();
        Files.copy(new File("stubs/example/data.xml").toPath(), xmlFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

        DataConsumer consumer = new DataConsumer();
        consumer.setConfig(new PropertiesConfig(config));
        consumer.setFollowingDataConsumer((data, pdfFile, isConsumed) -> {
            System.out.println("Document " + data.getId() + (isConsumed ? " consumed" : " not consumed, see " + data.getXmlFile()));
            return isConsumed;
        });
        consumer.setConsumed(new MergingData(1, xmlFile), new File("stubs/example/letter.pdf"), true);
    }
}
