/*
 * Reads every environment from the classpath resource environments.json once, when the class
 * initialises, and keeps them in a map keyed by name for get.
 */
package com.velralor.odsl.infra;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class Environments {

  private static Map<String, Environment> environmentMap = new HashMap<>();

  static {
    Gson gson = new Gson();
    InputStream stream = Environments.class.getClassLoader().getResourceAsStream("environments.json");
    // IOException is wrapped unchecked because a static initialiser cannot throw checked
    // exceptions.
    try (InputStreamReader reader = new InputStreamReader(stream)) {
      JsonArray ja = new JsonParser().parse(reader).getAsJsonArray();
      for (JsonElement e : ja) {
        Environment env = gson.fromJson(e, Environment.class);
        // Entries sharing a name overwrite earlier ones, so the last wins.
        environmentMap.put(env.getName(), env);
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public static Environment get(String name){
    // Returns null for an unknown name.
    return environmentMap.get(name);

  }


}
