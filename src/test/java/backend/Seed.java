package backend;

import com.google.gson.JsonObject;

/** Lets a test change the stand-in server's seed data after BackendServer.reset(). */
public final class Seed {
    public static JsonObject get() {
        return BackendServer.seed;
    }
}
