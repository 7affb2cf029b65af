/*
 * Reports build information read from a build.json resource, together with the API and release
 * version constants. getVersionInfo opens the jar that holds the resource as a file system, parses
 * the JSON and adds "apiversion" and "version". On any failure it returns only those two
 * properties. getVersionString formats each property as a tab-indented key:value line.
 */
package com.velralor.odsl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class VersionInfo
{
	public static String RELEASE_VERSION="Feb24";
	
	public static String API_VERSION = "v1";
	
	public static String getVersionString()
	{
		StringBuilder message = new StringBuilder("Version Info").append("\r\n");
		
		JsonObject job = getVersionInfo();
			
			for (String ele : job.keySet())
			{
				// getAsString expects each value to be a JSON primitive.
				message.append("\t").append(ele).append(":").append(job.get(ele).getAsString()).append("\r\n");
			}
		
		
		return message.toString();
	}
	
	public static JsonObject getVersionInfo()
	{
		try
		{
			URL url = VersionInfo.class.getResource("/build.json");
			Map<String, String> env = new HashMap<>();
			
			// A jar resource URL has the form jar:...!/build.json, so splitting at "!" gives the
			// jar URI and the inner path. A URL without "!" makes array[1] throw, which lands in
			// the fallback below.
			String[] array = url.toString().split("!");
			FileSystem fs = FileSystems.newFileSystem(URI.create(array[0]), env);
			try (fs)
			{
			Path path = fs.getPath(array[1]);
			
			String content = Files.readString(path, StandardCharsets.US_ASCII);
					
			JsonObject message = new JsonParser().parse(content).getAsJsonObject(); 
			message.addProperty("apiversion", API_VERSION);
			message.addProperty("version", RELEASE_VERSION);
			
			fs.close();
			return message;
			}
		}
		catch (Exception e)
		{
			JsonObject message = new JsonObject();
			message.addProperty("apiversion", API_VERSION);
			message.addProperty("version", RELEASE_VERSION);
			return message;
		}
	}

}
