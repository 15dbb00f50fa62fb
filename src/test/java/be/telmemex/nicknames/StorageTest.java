/*
 * Checks player data storage end to end. Each test starts its own StandIn server in a fresh
 * temporary folder, either with the default YAML storage or with the config lines from
 * mysql(table). It sets a nick through the typed command, then reads it back after a restart,
 * through direct SQL, or through a MySqlNicknameStorage of its own. The MySQL tests need a
 * database reachable as database() connects, and they drop their tables first so earlier runs
 * leave nothing behind.
 */
package be.telmemex.nicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.telmemex.nicknames.storage.MySqlNicknameStorage;
import be.telmemex.nicknames.storage.PlayerData;
import be.telmemex.nicknames.util.uuid.UuidFetcher;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MojangApi;

/**
 * The player data kept in YAML and in MySQL (MariaDB on this machine, as .ci/run sets it up)
 */
class StorageTest {

    /**
     * config.yml lines for the test. StandIn appends its mojang lines after them, and the table
     * name lets each test use its own table.
     */
    static String[] mysql(String table) {
        return new String[]{"storage: mysql", "mysql:", "  host: localhost", "  port: 3306", "  database: nicknames",
                "  user: nicknames", "  password: nicknames", "  table: " + table};
    }

    /**
     * The test's own JDBC connection, apart from the plugin's, used to prepare and inspect tables.
     */
    static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/nicknames", "nicknames", "nicknames");
    }

    @Test
    void yamlKeepsTheNickOverARestart(@TempDir File folder) throws Exception {
        try (StandIn standIn = new StandIn(folder)) {
            CraftPlayer alpha = standIn.join("alpha", NicknameCommandsTest.NICKER);
            standIn.type(alpha, "/nick set &aAl");
            // The fake name is set straight on the loaded data. Its being unavailable to bravo
            // after the restart shows it was kept as well.
            Nickname.instance.getStorage().getOrLoad(alpha).setFakeName("Ghost");
            standIn.restart();
            // Reloads alpha's data after the restart, before it is checked.
            Nickname.instance.getStorage().refreshByName("alpha");
            assertTrue(new File(folder, "plugins/Nicknames/data.yml").exists());
            assertEquals("~\u00a7aAl\u00a7r", standIn.join("alpha").getDisplayName());
            // isNameAvailable(player, name): another player's real or fake name is taken, while a
            // player may still use their own.
            assertFalse(Nickname.instance.getStorage().isNameAvailable("bravo", "alpha"));
            assertFalse(Nickname.instance.getStorage().isNameAvailable("bravo", "Ghost"));
            assertTrue(Nickname.instance.getStorage().isNameAvailable("alpha", "alpha"));
            assertTrue(Nickname.instance.getStorage().isNameAvailable("alpha", "Ghost"));
        }
    }

    @Test
    void mysqlCreatesTheTableSavesUpdatesAndFinds(@TempDir File folder) throws Exception {
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            // Dropping any leftover table makes the plugin create it on start.
            statement.execute("DROP TABLE IF EXISTS nick_store");
            try (StandIn standIn = new StandIn(folder, mysql("nick_store"))) {
                CraftPlayer alpha = standIn.join("alpha", NicknameCommandsTest.NICKER);
                standIn.type(alpha, "/nick set &aAl");
                // Rows are found by lastname. The stored nickname keeps & codes where the display
                // name has section-sign codes.
                ResultSet row = statement.executeQuery("SELECT uuid, nickname FROM nick_store WHERE lastname = 'alpha'");
                assertTrue(row.next());
                // The uuid column holds the offline UUID that the server gives a name.
                assertEquals(CraftServer.offlineUuid("alpha").toString(), row.getString("uuid"));
                assertEquals("~&aAl&r", row.getString("nickname"));

                // A second storage over the same table, apart from the plugin's own.
                MySqlNicknameStorage storage = new MySqlNicknameStorage();
                PlayerData data = storage.findByLastname("alpha");
                assertEquals("~&aAl&r", data.getPlayerNick());
                data.setModifiersRemaining(5);
                data.setFakeName("Ghost");
                // A null staff nick must save without error.
                data.setStaffNick(null);
                storage.save(data);
                assertEquals(5, storage.findByNameAndUuid("alpha", alpha.getUniqueId()).getModifiersRemaining());
                assertEquals("Ghost", storage.findByPlayer(alpha).getFakeName());
                assertFalse(storage.isNameAvailable("bravo", "alpha"));
                assertFalse(storage.isNameAvailable("bravo", "Ghost"));
                assertTrue(storage.isNameAvailable("alpha", "alpha"));
                statement.execute("DROP TABLE nick_store");
                // With the table gone, the failing lookup must still report the name as not
                // available.
                assertFalse(storage.isNameAvailable("bravo", "alpha"));
                // Closes this storage's own connection; the plugin's storage is closed with the
                // server.
                storage.disconnect();
            }
        }
    }

    @Test
    void mysqlMigratesTheOldTable(@TempDir File folder) throws Exception {
        try (Connection connection = database(); Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS nick_old");
            // The old layout is keyed by playername and has no uuid column.
            statement.execute("CREATE TABLE nick_old (playername VARCHAR(50) NOT NULL, nickname VARCHAR(100), staffname VARCHAR(100), remainingmods INT, hasacceptedrules BIT)");
            statement.execute("INSERT INTO nick_old VALUES ('alpha', '&aAl', 'alpha', 1, 0), ('bravo', '&bBo', 'bravo', 2, 1), ('charlie', 'charlie', 'charlie', 3, 0)");
            // Starting and closing the server is enough for the plugin to migrate the table.
            new StandIn(folder, mysql("nick_old")).close();

            Map<String, String> uuids = new HashMap<>();
            // The query fails unless the migration added the lastname, uuid, modifiers,
            // lastChanged and fakeName columns.
            ResultSet rows = statement.executeQuery("SELECT lastname, uuid, modifiers, lastChanged, fakeName FROM nick_old");
            while (rows.next()) uuids.put(rows.getString("lastname"), rows.getString("uuid"));
            assertEquals(3, uuids.size());
            for (String name : uuids.keySet())
                assertEquals(CraftServer.offlineUuid(name).toString(), uuids.get(name));
            MojangApi.remember("Delta");
            // After MojangApi.remember("Delta"), the lower-case lookup "delta" must give the
            // offline UUID of "Delta".
            assertEquals(CraftServer.offlineUuid("Delta"), UuidFetcher.getUuidOf("delta"));
        }
    }
}
