// Stand-in for the game's MinecraftServer (1.7.10): holds the server's RSA key pair in the field `H`.
package net.minecraft.server.v1_7_R4;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public class MinecraftServer {
    private KeyPair H;

    public MinecraftServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            H = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
