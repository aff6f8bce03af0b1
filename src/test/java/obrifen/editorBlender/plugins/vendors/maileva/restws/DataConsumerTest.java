package obrifen.editorBlender.plugins.vendors.maileva.restws;

import amo.common.config.PropertiesConfig;
import amo.editor.blender.model.EmptyDataConsumers;
import amo.editor.blender.model.ListConsumers;
import amo.editor.blender.model.MergingList;
import amo.editor.blender.model.file.MergingData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.RestClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

import maileva.MailevaServer;

import obrifen.editorBlender.plugins.vendors.maileva.restws.DataConsumer.CONFIG_KEYS;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The plug-in as the host joins it (setConfig, then setConsumed), against the Maileva stand-in.
 */
class DataConsumerTest {

    static final File PDF = new File("stubs/example/letter.pdf");

    @TempDir
    Path tmp;
    MailevaServer server;
    // ce que le consommateur suivant a recu
    final List<Boolean> followingGot = new ArrayList<>();

    @BeforeEach
    void startServer() throws IOException {
        server = new MailevaServer(0, "cid", "csecret", "user", "pass");
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** the stand-in's config of the example, with these keys changed (a null value removes the key) */
    Properties config(Object... keyValues) {
        String root = "http://localhost:" + server.getPort();
        Properties config = new Properties();
        config.setProperty(CONFIG_KEYS.API_ENDPOINT.val, root + MailevaServer.SIMPLE_MAIL);
        config.setProperty(CONFIG_KEYS.TOKEN_ENDPOINT.val, root + MailevaServer.TOKEN_PATH);
        config.setProperty(CONFIG_KEYS.CLIENTID.val, "cid");
        config.setProperty(CONFIG_KEYS.CLIENTSECRET.val, "csecret");
        config.setProperty(CONFIG_KEYS.USERNAME.val, "user");
        config.setProperty(CONFIG_KEYS.PWD.val, "pass");
        config.setProperty(CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT.val, "PRIO_RV_CL");
        config.setProperty(CONFIG_KEYS.PRINT_OPT_ARCHIVING_DURATION.val, "3");
        config.setProperty(CONFIG_KEYS.PRINT_OPT_PND.val, "a@obrifen.example, b@obrifen.example");
        config.setProperty(CONFIG_KEYS.PRINT_OPT_ADDRESS_SHEET.val, "on");
        config.setProperty(CONFIG_KEYS.PRINT_OPT_SENDER_ADDRESS.val, "true");
        for (int ix = 0; ix < keyValues.length; ix += 2) {
            String key = ((CONFIG_KEYS) keyValues[ix]).val;
            if ( null == keyValues[ix + 1] ) config.remove(key); else config.setProperty(key, (String) keyValues[ix + 1]);
        }
        return config;
    }

    /** a copy of the example's data file, edited */
    File data(UnaryOperator<String> edit) throws IOException {
        Path xml = Files.createTempFile(tmp, "data", ".xml");
        Files.writeString(xml, edit.apply(Files.readString(Path.of("stubs/example/data.xml"))));
        return xml.toFile();
    }

    DataConsumer consumer(Properties config) {
        DataConsumer consumer = new DataConsumer();
        consumer.setConfig(new PropertiesConfig(config));
        consumer.setFollowingDataConsumer((data, pdf, isConsumed) -> followingGot.add(isConsumed));
        return consumer;
    }

    /** @return what the following consumer got */
    boolean send(Properties config, File xml, boolean isConsumed) {
        consumer(config).setConsumed(new MergingData(7, xml), PDF, isConsumed);
        assertEquals(1, followingGot.size());
        return followingGot.remove(0);
    }

    JsonObject onlySending(String api) {
        List<JsonObject> sendings = server.sendings(api);
        assertEquals(1, sendings.size());
        return sendings.get(0);
    }

    static String str(JsonObject json, String name) {
        return json.has(name) ? json.get(name).getAsString() : null;
    }

    @Test
    void simpleLetterIsSentAndSubmitted() throws IOException {
        assertTrue(send(config(), data(xml -> xml), true));

        JsonObject sending = onlySending(MailevaServer.SIMPLE_MAIL);
        assertEquals("Relance niveau 1", str(sending, "name"));
        assertEquals("EVT-2026-0042", str(sending, "custom_id"));
        assertEquals("Obrifen SAS", str(sending, "sender_address_line_1"));
        assertEquals("12 rue des Lilas", str(sending, "sender_address_line_3"));
        assertEquals("Bâtiment B", str(sending, "sender_address_line_4"));
        assertEquals("CS 40012", str(sending, "sender_address_line_5"));
        assertEquals("75011 Paris", str(sending, "sender_address_line_6"));
        assertEquals("FR", str(sending, "sender_country_code"));
        assertTrue(sending.get("color_printing").getAsBoolean());
        assertTrue(sending.get("duplex_printing").getAsBoolean());
        assertEquals("FAST", str(sending, "postage_type"));
        assertEquals(3, sending.get("archiving_duration").getAsInt());
        assertTrue(sending.get("treat_undelivered_mail").getAsBoolean());
        assertEquals("[\"a@obrifen.example\",\"b@obrifen.example\"]", sending.get("notification_treat_undelivered_mail").toString());
        assertTrue(sending.get("optional_address_sheet").getAsBoolean());
        assertTrue(sending.get("print_sender_address").getAsBoolean());
        assertEquals("PENDING", str(sending, "status"));

        JsonArray recipients = sending.getAsJsonArray("recipients");
        assertEquals(1, recipients.size());
        JsonObject recipient = recipients.get(0).getAsJsonObject();
        assertEquals("7", str(recipient, "custom_id"));
        String[] lines = {"Dupont Frères SPRL", "M. Jean Dupont", "Service comptabilité", "45 avenue Louise", "Boîte 12", "1050 Bruxelles"};
        for (int line = 1; line <= 6; line++) assertEquals(lines[line - 1], str(recipient, "address_line_" + line));
        assertEquals("BE", str(recipient, "country_code"));

        JsonArray documents = sending.getAsJsonArray("documents");
        assertEquals(1, documents.size());
        JsonObject document = documents.get(0).getAsJsonObject();
        assertEquals("letter.pdf", str(document, "name"));
        assertEquals(0, document.get("priority").getAsInt());
        assertArrayEquals(Files.readAllBytes(PDF.toPath()), Base64.getDecoder().decode(str(document, "content")));
    }

    @Test
    void registeredLetterGoesToTheRegisteredMailApiWithAcknowledgementOfReceipt() throws IOException {
        Properties config = config(CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "LRAR_RT_NR",
                CONFIG_KEYS.API_ENDPOINT, "http://localhost:" + server.getPort() + MailevaServer.REGISTERED_MAIL);
        assertTrue(send(config, data(xml -> xml), true));

        JsonObject sending = onlySending(MailevaServer.REGISTERED_MAIL);
        assertTrue(sending.get("acknowledgement_of_receipt").getAsBoolean());
        assertFalse(sending.get("color_printing").getAsBoolean());
        assertFalse(sending.get("duplex_printing").getAsBoolean());
        assertEquals("PENDING", str(sending, "status"));
        assertTrue(server.sendings(MailevaServer.SIMPLE_MAIL).isEmpty());
    }

    Properties withoutEndpoints(Object... keyValues) {
        return config(CONFIG_KEYS.API_ENDPOINT, null, CONFIG_KEYS.TOKEN_ENDPOINT, null, keyValues[0], keyValues[1], keyValues[2], keyValues[3]);
    }

    @Test
    void configurationGivesEachModeItsEndpointsAndTheConfigsWin() throws IOException {
        DataConsumer sandbox = consumer(withoutEndpoints(CONFIG_KEYS.SANDBOXMODE, "on", CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "URGT_RT_NR"));
        assertEquals(RestClient.Endpoints.SANDBOX_API_V2_SIMPLE_MAIL.url, sandbox.getUsedApiEndPoint());
        assertEquals(RestClient.Endpoints.SANDBOX_CONNECT_V2.url, sandbox.getMailevaRestclient().getConnexionData().getTokenUrl());

        DataConsumer sandboxRegistered = consumer(withoutEndpoints(CONFIG_KEYS.SANDBOXMODE, "1", CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "LRAR_RV_CL"));
        assertEquals(RestClient.Endpoints.SANDBOX_API_V2_REGISTERED_MAIL.url, sandboxRegistered.getUsedApiEndPoint());

        DataConsumer production = consumer(withoutEndpoints(CONFIG_KEYS.SANDBOXMODE, "off", CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "LRAR_RV_CL"));
        assertEquals(RestClient.Endpoints.PRODUCTION_API_V2_REGISTERED_MAIL.url, production.getUsedApiEndPoint());
        assertEquals(RestClient.Endpoints.PRODUCTION_CONNECT_V2.url, production.getMailevaRestclient().getConnexionData().getTokenUrl());
        assertEquals("user", production.getMailevaRestclient().getConnexionData().getUsername());

        // sans mode précisé : production
        DataConsumer unset = consumer(withoutEndpoints(CONFIG_KEYS.SANDBOXMODE, null, CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "LENT_RT_NR"));
        assertEquals(RestClient.Endpoints.PRODUCTION_API_V2_SIMPLE_MAIL.url, unset.getUsedApiEndPoint());
        assertEquals(RestClient.Endpoints.PRODUCTION_CONNECT_V2.url, unset.getMailevaRestclient().getConnexionData().getTokenUrl());

        DataConsumer configured = consumer(config(CONFIG_KEYS.SANDBOXMODE, "on", CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "LRAR_RV_CL"));
        assertEquals("http://localhost:" + server.getPort() + MailevaServer.SIMPLE_MAIL, configured.getUsedApiEndPoint());
        assertEquals("http://localhost:" + server.getPort() + MailevaServer.TOKEN_PATH, configured.getMailevaRestclient().getConnexionData().getTokenUrl());

        // sans format : les arguments individuels
        assertTrue(send(config(CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, null, CONFIG_KEYS.PRINT_OPT_COLOR, "on",
                CONFIG_KEYS.PRINT_OPT_DUPLEX, "on", CONFIG_KEYS.PRINT_OPT_POSTAGE_TYPE, "URGENT"), data(xml -> xml), true));
        JsonObject sending = onlySending(MailevaServer.SIMPLE_MAIL);
        assertEquals("URGENT", str(sending, "postage_type"));
        assertTrue(sending.get("color_printing").getAsBoolean());
        assertTrue(sending.get("duplex_printing").getAsBoolean());
    }

    @Test
    void failuresAreReportedInTheDataFile() throws IOException {
        File xml = data(x -> x);
        assertFalse(send(config(CONFIG_KEYS.PWD, "wrong"), xml, true));
        String reported = Files.readString(xml.toPath());
        assertTrue(reported.contains("<amo-var name=\"amo-data-extraction-error\">amo-maileva-ws-adapter-error</amo-var>"));
        assertTrue(reported.contains("<amo-var name=\"amo-maileva-ws-adapter-error\">Maileva plugin error when sending document</amo-var></amoroot>"));
        assertTrue(server.sendings(MailevaServer.SIMPLE_MAIL).isEmpty());

        // un fichier de données illisible : rien n'est envoyé
        assertFalse(send(config(), data(x -> "not xml"), true));
        assertTrue(server.sendings(MailevaServer.SIMPLE_MAIL).isEmpty());
    }

    @Test
    void notConsumedDocumentsAndListsAreOnlyHandedOn() throws IOException {
        assertFalse(send(config(), data(xml -> xml), false));
        assertTrue(server.sendings(MailevaServer.SIMPLE_MAIL).isEmpty());

        DataConsumer consumer = consumer(config());
        MergingList list = new MergingList() {};
        List<MergingList> listsGot = new ArrayList<>();
        class NextListConsumer extends EmptyDataConsumers implements ListConsumers {
            @Override
            public boolean setConsumed(MergingList mergingList, File outputFolder, boolean isConsumed) {
                listsGot.add(mergingList);
                return !isConsumed;
            }
        }
        assertTrue(consumer.setConsumed(list, tmp.toFile(), true), "without a next list consumer, the state is kept");
        consumer.setFollowingDataConsumer(new NextListConsumer());
        assertFalse(consumer.setConsumed(list, tmp.toFile(), true));
        assertEquals(List.of(list), listsGot);
    }

    @Test
    void missingOrUnknownValuesFallBackToTheDefaults() throws IOException {
        Properties config = config(CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT, "PRIO_XX", CONFIG_KEYS.PRINT_OPT_ARCHIVING_DURATION, "two",
                CONFIG_KEYS.PRINT_OPT_PND, null);
        // sans référence de modèle, codes pays inconnus
        assertTrue(send(config, data(xml -> xml.replaceFirst(".*amo-model-ref.*", "").replace(">FR<", ">XX<").replace(">BE<", ">ZZ<")), true));
        JsonObject sending = onlySending(MailevaServer.SIMPLE_MAIL);
        assertEquals("Obrifen - Cash&Credit", str(sending, "name"));
        assertEquals("FR", str(sending, "sender_country_code"));
        assertEquals("FR", str(sending.getAsJsonArray("recipients").get(0).getAsJsonObject(), "country_code"));
        assertEquals(0, sending.get("archiving_duration").getAsInt());
        assertFalse(sending.get("treat_undelivered_mail").getAsBoolean());
        assertFalse(sending.has("notification_treat_undelivered_mail"));
        // format inconnu : les arguments individuels, absents, par défaut (LENT_RT_NR)
        assertEquals("ECONOMIC", str(sending, "postage_type"));
        assertFalse(sending.get("color_printing").getAsBoolean());
        assertFalse(sending.get("duplex_printing").getAsBoolean());

        // codes pays absents
        assertTrue(send(config, data(xml -> xml.replaceAll(".*country-iso.*|.*CountryIso.*", "")), true));
        JsonObject second = server.sendings(MailevaServer.SIMPLE_MAIL).get(1);
        assertEquals("FR", str(second, "sender_country_code"));
        assertEquals("FR", str(second.getAsJsonArray("recipients").get(0).getAsJsonObject(), "country_code"));
    }

    @Test
    void booleanConfigValues() {
        DataConsumer consumer = new DataConsumer();
        BiFunction<String, Boolean, Boolean> read = (value, defaultValue) -> {
            Properties config = new Properties();
            config.setProperty("key", value);
            consumer.config = new PropertiesConfig(config);
            return consumer.readBooleanConfValue("key", defaultValue);
        };
        for (String value : new String[]{"1", "on", " ENABLE ", "True"}) assertTrue(read.apply(value, false), value);
        for (String value : new String[]{"0", "OFF", "disable", "false"}) assertFalse(read.apply(value, true), value);
        assertTrue(read.apply("yes", true));
        assertFalse(read.apply("yes", false));
    }
}
