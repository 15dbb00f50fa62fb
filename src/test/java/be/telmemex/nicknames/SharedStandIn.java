package be.telmemex.nicknames;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests that share one stand-in server, started before the first of them
 */
abstract class SharedStandIn {

    @TempDir
    static File folder;
    static StandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = new StandIn(folder);
    }

    @AfterAll
    static void stop() {
        standIn.close();
    }
}
