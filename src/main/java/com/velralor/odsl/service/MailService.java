/*
 * Reads mail from an IMAP or POP3 store and turns message bodies and attachments into parsed
 * variables, using the file-parsing logic inherited from FileService. get builds connection
 * properties, opens a store and the requested folder read-write, runs one combined search, and
 * hands the matches to processMessages; the finally block closes the folder and the store. Each
 * text body, text part or attachment goes to one of the processFile overloads, which wraps the
 * content in a new request whose source is the file extension and delegates to super.get. Zip and
 * gzip or tar attachments are unpacked first, and each processed message is then flagged as seen.
 */
package com.velralor.odsl.service;

import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchProviderException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.search.AndTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailService extends FileService {

	private static Logger logger = LoggerFactory.getLogger(MailService.class);

	/**
	 * Keys read from request.getKeyOptions(). filter_files and sender take semicolon-separated
	 * lists, fromDateTime and toDateTime take dd-MM-yyyy days, and seen is read with
	 * Boolean.valueOf.
	 */
	private final static String FILTER_FILES = "filter_files";
	private final static String AGENT = "agent";
	private final static String USER = "user";
	private final static String PASSWORD = "password";
	private final static String HOST = "host";
	private final static String PORT = "port";
	private final static String FOLDER = "folder";
	private final static String INLINE = "inline";
	private final static String FROM_DATETIME = "fromDateTime";
	private final static String TO_DATETIME = "toDateTime";
	private static final String SENDER_LIST = "sender";
	private static final String SUBJECT = "subject";
	private static final String SEEN = "seen";
	private static final String INCLUDE_FILENAME = "include_filename";
	  
	@Override
	public String getName() {
		return "mail";
	}

	/**
	 * Names allowed for attachments and archive entries, which doProcess compares
	 * case-insensitively. An empty list lets every name through, and filterFileNames replaces the
	 * list when filter_files is given.
	 */
	private List<String> filterFiles = new ArrayList<>();

	@Override
	public Var get(ServiceGetRequest request) {
		VarList result = new VarList();
		// Declared outside the try so the finally block can close whatever was opened, even when a
		// later step throws.
		Folder mailFolder = null;
		Store store = null;
		try {
			Properties properties = setMailServerProperties(request);
			store = setSessionStoreProperties(request, properties);
			String folder = request.getKeyOptions().get(FOLDER);
			// With no folder option the INBOX folder is read.
			if (folder == null)
				folder = "INBOX";
			mailFolder = store.getFolder(folder);
			// Opened read-write because processMessages sets the SEEN flag on each message it
			// handles.
			mailFolder.open(Folder.READ_WRITE);

			Message[] messages = searchMail(request, mailFolder);
			processMessages(request,messages,result);
		} catch (OpenDSLRuntimeException oe) {
			throw oe;
		} catch (Exception e) {
			logger.error("MAIL Service Get Error ", e);
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "MAIL", e.getMessage());
		} finally {
			// Close failures are ignored, so they cannot replace the result or an exception
			// already thrown.
			if (mailFolder != null)
				try {
					mailFolder.close();
				} catch (Exception e) {
					;
				}
			if (store != null)
				try {
					store.close();
				} catch (Exception e) {
					;
				}			
		}

		return result;

	}
	
	/**
	 * Uses the request id as host. An agent containing "pop" selects the pop3 keys with default
	 * port 995. Anything else, including no agent, selects the imaps host and port with default
	 * 993; for example, agent=pop3 with no port gives mail.pop3.port=995.
	 */
	private Properties setMailServerProperties(ServiceGetRequest request)
	{
        Properties properties = new Properties();
		String agent = request.getKeyOptions().get(AGENT);
		String port = request.getKeyOptions().get(PORT);
		if (agent != null && agent.contains("pop")) {
			// POP3 agents
			port = (port != null) ? port : "995";
			properties.put("mail.pop3.host", request.getId());
			properties.put("mail.pop3.port", port);
			properties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.setProperty("mail.pop3.socketFactory.fallback", "false");
			properties.setProperty("mail.pop3.socketFactory.port", String.valueOf(port));
		} else {			
			port = (port != null) ? port : "993";
			properties.put("mail.imaps.host", request.getId());
			properties.put("mail.imaps.port", port);
			properties.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.setProperty("mail.imap.socketFactory.fallback", "false");
			properties.setProperty("mail.imap.socketFactory.port", String.valueOf(port));
		}
		return properties;
	}

	/**
	 * Connects a store of the protocol named by agent, with imap when none is given, to the
	 * request id as host using the user and password options. The properties must come from
	 * setMailServerProperties so host and port match the chosen protocol.
	 */
	public Store setSessionStoreProperties(ServiceGetRequest request, Properties properties) throws NoSuchProviderException, MessagingException {
		Session session = Session.getInstance(properties);		
		String agent = request.getKeyOptions().get(AGENT);
		if (agent == null)
		{
			agent = "imap";
		}
		Store store = session.getStore(agent);
		store.connect(request.getId(), request.getKeyOptions().get(USER), request.getKeyOptions().get(PASSWORD));
		return store;
	}

	public Message[] searchMail(ServiceGetRequest request,Folder folder) throws MessagingException
	{
	    // All collected terms are joined by one AndTerm, so a message must match every filter
	    // given. Without a seen option only unseen messages match; any seen value other than true,
	    // ignoring case, also selects unseen messages.
	    List<SearchTerm> filters = new ArrayList<>();

	    if (request.getKeyOptions().get(SEEN) != null && request.getKeyOptions().get(SEEN) != "") {
	        SearchTerm filterSeen = new FlagTerm(new Flags(Flags.Flag.SEEN), Boolean.valueOf(request.getKeyOptions().get(SEEN)));
	        filters.add(filterSeen);
	    } else {
	        SearchTerm filterSeen = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
	        filters.add(filterSeen);
	    }

	    if (request.getKeyOptions().get(SENDER_LIST) != null) {
			List<SearchTerm> senders = senderNames(request.getKeyOptions());
			// The senders form one OrTerm, so a message from any listed sender qualifies.
			// senderNames has already dropped tokens that are not valid addresses.
			SearchTerm scr = new OrTerm(senders.toArray(new SearchTerm[0]));
	        filters.add(scr);
	    };

	    if (request.getKeyOptions().get(SUBJECT) != null) {
	        SearchTerm filterSubject = new SubjectTerm(request.getKeyOptions().get(SUBJECT));
	        filters.add(filterSubject);
	    }

	    if (request.getKeyOptions().get(FROM_DATETIME) != null) {
	        try {
	            UTCDate date = DateHelper.parse(request.getKeyOptions().get(FROM_DATETIME), "dd-MM-yyyy");
	            // The day is turned into midnight at its start in the JVM default zone before it
	            // becomes the lower received-date bound.
	            SearchTerm filterFromDate = new ReceivedDateTerm(ComparisonTerm.GE, Date.from(date.getLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()));
	            filters.add(filterFromDate);
	        } catch (Exception e) {
				throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "MAIL", "Invalid " + FROM_DATETIME + ": " + request.getKeyOptions().get(FROM_DATETIME));
	        }
	    }

	    if (request.getKeyOptions().get(TO_DATETIME) != null) {
	        try {
	            UTCDate date = DateHelper.parse(request.getKeyOptions().get(TO_DATETIME), "dd-MM-yyyy");
	            // The upper bound is also midnight at the start of the given day in the default
	            // zone.
	            SearchTerm filterToDate = new ReceivedDateTerm(ComparisonTerm.LE, Date.from(date.getLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()));
	            filters.add(filterToDate);
	        } catch (Exception e) {
				throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "MAIL", "Invalid " + TO_DATETIME + ": " + request.getKeyOptions().get(TO_DATETIME));
	        }
	    }

	    SearchTerm searchTerm = new AndTerm(filters.toArray(new SearchTerm[0]));

	    return folder.search(searchTerm);
	}
	/**
	 * A null or empty search result is reported as a service error, not as an empty list. A body
	 * that is a String or is text/plain is parsed whole under the subject name. A Multipart body
	 * is walked part by part: attachments are parsed by file name and other parts are reduced to
	 * text by getContent. Bodies of any other type are only flagged as seen.
	 */
	private void processMessages(ServiceGetRequest request,Message[] messages,VarList result) throws IOException, MessagingException
	{
		if (messages != null && messages.length > 0) {
			// Loads the filter list before doProcess checks any attachment name.
			filterFileNames(request.getKeyOptions());
			for (int i = 0; i < messages.length; i++) {
				Message message = messages[i];
				Address[] fromAddress = message.getFrom();
				logger.info("Processing Mail From: " + (fromAddress != null && fromAddress.length > 0 ? fromAddress[0].toString() : "") + " Subject: " + message.getSubject()
						+ " Received Date: " + String.valueOf(message.getReceivedDate()));
				message.getContentType();
				if (messages[i].getContent() instanceof String || message.isMimeType("text/plain")) {
					// plain text body is parsed directly
					String content = messages[i].getContent().toString();
					if (content != null && !content.trim().equals("")) {
						// The subject stands in as entry name, so its extension, if any, chooses
						// the parser in processFile.
						Var res = processFile(request, message.getSubject(), content);
						if (res != null) {
							// Results from a body get an id of the form
							// From:addr1,addr2,;Sub:subject.
							res.set_Id(makeMessageHeader(message));
							result.add(res);
						}
					}
				} else if (messages[i].getContent() instanceof Multipart) {
					Multipart multiPart = (Multipart) messages[i].getContent();

					int numberOfParts = multiPart.getCount();
					for (int partCount = 0; partCount < numberOfParts; partCount++) {
						MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);
						// Only parts with disposition attachment are treated as files. Inline
						// parts and parts without a disposition are reduced to text below.
						if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
							String file = part.getFileName();
							logger.info("attachment file name " + file);
							if (doProcess(file)) {
								// The archive type is chosen from the end of the file name. Names
								// ending in gz or gzip go to extractGZIP, which also handles tar
								// contents.
								if (file.endsWith("zip")) {
									unzip(request, new BufferedInputStream(part.getInputStream()), result);
								} else if (file.endsWith("gzip") || file.endsWith("gz")) {
									extractGZIP(request, new BufferedInputStream(part.getInputStream()), result);
								} else {
									// Other attachments are read fully as bytes, so the byte
									// overload of processFile can pass both the raw bytes and a
									// String view to the parser.
									byte[] content = IOUtils.toByteArray(part.getInputStream());
									Var r = processFile(request, file, content);
									if (r != null) {
										r.set_Id(makeMessageHeader(message, file));
										result.add(r);
									}
								}
							}
						} else {
							String content = getContent(part);
							if (content != null && !content.trim().equals("")) {
								Var res = processFile(request, message.getSubject(), content);
								if (res != null) {
									res.set_Id(makeMessageHeader(message));
									result.add(res);
								}
							}
						}
					}
				}
				// Set after all parts are handled, so a later search with the default seen filter
				// skips this message. An exception before this line leaves the message unseen.
				message.setFlag(Flags.Flag.SEEN, true);
			}
		} else
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "MAIL", "No messages found for the given criteria");
	}
	/**
	 * Each entry that is not a directory and whose name passes doProcess is parsed as UTF-8 text.
	 * The entry name both chooses the parser by extension and becomes the result id.
	 */
	private void unzip(ServiceGetRequest request, BufferedInputStream source, VarList result) throws IOException {
		try (ZipInputStream zis = new ZipInputStream(source)) {

			// list files in zip
			ZipEntry zipEntry = zis.getNextEntry();
			while (zipEntry != null) {

				boolean isDirectory = false;
				if (zipEntry.isDirectory()) {
					isDirectory = true;
				}

				if (!isDirectory
						&& doProcess(zipEntry.getName())) {
					logger.debug("parsing file " + zipEntry.getName());
					// ZipInputStream reports end of data at the end of the current entry, so this
					// reads just one entry and the next getNextEntry moves on to the following
					// one.
					String content = IOUtils.toString(zis, StandardCharsets.UTF_8);
					Var r = processFile(request, zipEntry.getName(), content);
					if (r != null)
					{
						r.set_Id(zipEntry.getName());
						result.add(r);
					}
				}
				zipEntry = zis.getNextEntry();
			}
			zis.closeEntry();
		}
	}

	private void extractGZIP(ServiceGetRequest request, BufferedInputStream source, VarList result) throws IOException {
		// The true flag makes the stream read all concatenated gzip members as one stream.
		GzipCompressorInputStream gz = new GzipCompressorInputStream(source, true);
		BufferedInputStream buffered = new BufferedInputStream(gz);
		byte[] signature = new byte[512];
		// The first 512 decompressed bytes are peeked, and mark and reset let the tar or text
		// reader read them again from the start.
		buffered.mark(signature.length);
		int signatureLength = IOUtils.read(buffered, signature);
		buffered.reset();
		String content = null;

		try (TarArchiveInputStream tais = new TarArchiveInputStream(buffered)) {
			ArchiveEntry entry;
			// A tar archive has each non-directory entry parsed on its own under its entry name.
			// Otherwise the whole decompressed data is parsed as one text under the file name from
			// the gzip header.
			if (TarArchiveInputStream.matches(signature, signatureLength)) {
				while ((entry = tais.getNextEntry()) != null) {

					// skip directories
					if (entry.isDirectory()) {
						continue;
					} else {
						logger.debug("parsing file " + entry.getName());
						content = IOUtils.toString(tais, StandardCharsets.UTF_8);
						Var r = processFile(request, entry.getName(), content);
						if (r != null)
						{
							r.set_Id(entry.getName());
							result.add(r);
						}
					}

				}
			} else {
				content = IOUtils.toString(buffered, StandardCharsets.UTF_8);
				Var r = processFile(request, gz.getMetaData().getFilename(), content);
				if (r != null)
				{
					r.set_Id(gz.getMetaData().getFilename());
					result.add(r);
				}
			}
		}
	}

	/**
	 * Text overload. The extension of entryName picks the parser in FileService, for example
	 * report.json gives json. The caller's context, options and key options are copied into the
	 * new request so they reach the parser.
	 */
	private Var processFile(ServiceGetRequest request,String entryName, String content) {
		if (content != null) {
			String fileExt = FilenameUtils.getExtension(entryName);
			if (fileExt == null || fileExt == "") {
				fileExt = "csv";
			}
			ServiceGetRequest sr = new ServiceGetRequest();
			sr.setContext(request.getContext());
			sr.setId(entryName);
			sr.setVar(new VarScalar(content));
			sr.setOptions(request.getOptions());
			sr.getKeyOptions().putAll(request.getKeyOptions());
			sr.setSource(fileExt);
			return super.get(sr);
		}
		return null;
	}

	/**
	 * Byte overload for attachments. It keeps the raw bytes through setContent next to a String
	 * decoded with the platform default charset, and sets a source only when an extension is
	 * found.
	 */
	private Var processFile(ServiceGetRequest request,String entryName, byte[] content) {
		if (content != null) {
			String fileExt = FilenameUtils.getExtension(entryName);
			ServiceGetRequest sr = new ServiceGetRequest();
			sr.setContext(request.getContext());
			sr.setId(entryName);
			sr.setVar(new VarScalar(new String(content)));
			sr.setContent(content);
			sr.setOptions(request.getOptions());
			sr.getKeyOptions().putAll(request.getKeyOptions());
			if (fileExt != null) {
				sr.setSource(fileExt);
			}
			return super.get(sr);
		}
		return null;
	}

	/**
	 * Splits filter_files on semicolons into the allowed-name list; for example, a.csv;b.xlsx
	 * gives two names.
	 */
	private void filterFileNames(Map<String, String> keyOptions) {
		if (keyOptions.get(FILTER_FILES) != null) {
			try {
				String fileNames = keyOptions.get(FILTER_FILES);
				String[] tokens = fileNames.split(";");
				if (tokens != null && tokens.length > 0) {
					filterFiles = Arrays.asList(tokens);
				}
			} catch (NumberFormatException e) {
				;
			}
		}
	}

	/**
	 * Turns each semicolon-separated sender into a FromTerm and skips tokens that InternetAddress
	 * rejects.
	 */
	private List<SearchTerm> senderNames(Map<String, String> keyOptions) {
		List<SearchTerm> sendersList = new ArrayList<>();
		if (keyOptions.get(SENDER_LIST) != null) {
			try {
				String senders = keyOptions.get(SENDER_LIST);
				String[] tokens = senders.split(";");
				if (tokens != null && tokens.length > 0) {
					for(String token : tokens) {
						try {
							SearchTerm ft = new FromTerm(new InternetAddress(token));
							sendersList.add(ft);
						}catch(AddressException e) {
							;
						}
					}
				}
			} catch (NumberFormatException e) {
				;
			}
		}
		return sendersList;
	}

	/**
	 * Exact, case-insensitive match against filterFiles. Zip and tar entry names include any
	 * directory path, so a filter must list that full path.
	 */
	private boolean doProcess(String entry) {
		if (filterFiles.isEmpty()) {
			return true;
		}
		return filterFiles.stream().anyMatch(x -> x.equalsIgnoreCase(entry));
	}
	
	/**
	 * Searches depth-first and returns the first text/plain content it finds, trying the parts of
	 * each multipart in order. HTML and other single parts yield null, so only plain text is ever
	 * returned.
	 */
	private String getContent(Part p) throws MessagingException, IOException {
		if (p.isMimeType("text/plain")) {
			String s = (String) p.getContent();

			return s;
		}

		if (p.isMimeType("multipart/alternative")) {
			// return the first alternative that yields text
			Multipart mp = (Multipart) p.getContent();
			String text = null;
			for (int i = 0; i < mp.getCount(); i++) {
				Part bp = mp.getBodyPart(i);
				if (bp.isMimeType("text/plain")) {
					text = getContent(bp);
					if (text != null){
						return text;
					}
				} else if (bp.isMimeType("text/html")) {
					text = getContent(bp);
					if (text != null)
						return text;
				} else {
					text = getContent(bp);
					if (text != null)
						return text;
				}
			}

		} else if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				String s = getContent(mp.getBodyPart(i));
				if (s != null)
					return s;
			}
		}

		return null;
	}
	
	/**
	 * Builds an id such as From:addr1,addr2,;Sub:text. Each sender address is followed by a comma,
	 * and a missing subject becomes an empty one.
	 */
	private String makeMessageHeader(Message message) throws MessagingException {
		StringBuffer buffer = new StringBuffer();
		Address[] fromAddress = message.getFrom();
		buffer.append("From:");
		for (Address add : fromAddress != null ? fromAddress : new Address[0])
		{
			String email = ((InternetAddress) add).getAddress();
			buffer.append(email).append(",");
		}
		buffer.append(";");
	    buffer.append("Sub:").append(message.getSubject()!=null?message.getSubject():"");
		return buffer.toString();
	}
	/**
	 * Appends the attachment name, giving From:...;Sub:...;File:name.
	 */
	private String makeMessageHeader(Message message,String file) throws MessagingException {
		String header = makeMessageHeader(message);
		return header + ";File:" + file;
	}
}
