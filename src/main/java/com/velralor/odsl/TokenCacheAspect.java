/*
 * Persists an MSAL token cache to a per-name file under the user's home directory. Before each
 * cache access, the file contents are loaded lazily and deserialized into the cache; after each
 * access, the cache is serialized back and written. Read and write failures are logged and not
 * rethrown, so authentication carries on with an empty or stale cache. logout deletes the file,
 * clears the in-memory copy and opens the sign-out page in the desktop browser.
 */
package com.velralor.odsl;

import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.ITokenCacheAccessContext;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenCacheAspect implements ITokenCacheAccessAspect
{
	private String name;

	public TokenCacheAspect(String name)
	{
	    this.name = name;
	    
	    // filedir is already set here because field initializers run before the constructor body;
	    // for example, name "prod" gives the file ".prod" inside the ODSL directory.
	    this.filename = filedir + "/." + name;
	    
	}
	private Logger logger = LoggerFactory.getLogger(TokenCacheAspect.class);
	
	String filedir =  System.getProperty("user.home") + "/AppData/Roaming/ODSL";
	String filename = null;
	String data;
	@Override
	public void beforeCacheAccess(ITokenCacheAccessContext iTokenCacheAccessContext)
	{
		// Lazy load data
		try
		{
			// The file is re-read while data is null or "{}", so an empty cache left by a failed
			// read, or by logout, is retried on the next access.
			if (data ==null || data.equals("{}"))
				data = readDataFromFile();
		}
		catch (Exception e)
		{
			logger.warn("Unable to read token file: " + e.getMessage());
			// An empty JSON object lets deserialize proceed with an empty cache.
			data = "{}";
		}
		
	    iTokenCacheAccessContext.tokenCache().deserialize(data);
		
	}

	@Override
	public void afterCacheAccess(ITokenCacheAccessContext iTokenCacheAccessContext)
	{
		 // The file is rewritten after every access, even when the cache did not change.
		 data = iTokenCacheAccessContext.tokenCache().serialize();
		 
		 try
		 {
			 writeDataToFile();
		 }
		 catch (Exception e)
		 {
			 logger.warn("Unable to write token file: " + e.getMessage());
		 }
		 
	}
	
	public void logout()
	{
		logger.info("Logging out");
		checkDir();
		File file = new File(filename);
		
		file.delete();
		data = null;
		
		try
		{
			logger.info("Logging out of MSAL");
			Desktop.getDesktop().browse(new URI("https://login.microsoftonline.com/logout.srf"));
			// The calling thread is blocked for ten seconds after the browser opens.
			Thread.sleep(10000);
			logger.info("Logged out");
		}
		catch (Exception e)
		{
			logger.warn("Exception when logging out of MSAL: " + e.getMessage());
		}
	}
	
	private String readDataFromFile() throws IOException
	{
		checkDir();
		File file = new File(filename);
		
		return new String(Files.readAllBytes(file.toPath()));
		
		
	}
	
	private void writeDataToFile() throws IOException
	{
		checkDir();
		File file = new File(filename);
		
		Files.writeString( file.toPath(), data);
			
	}
	
	/**
	 * Creates the directory tree if it is missing, so both reading and writing can open the file
	 * path.
	 */
	private void checkDir()
	{			
	    File theDir = new File(filedir);

	    // if the directory does not exist, create it
	    if (!theDir.exists()) {
	      
	      theDir.mkdirs();
	      
	    }
	}

}
