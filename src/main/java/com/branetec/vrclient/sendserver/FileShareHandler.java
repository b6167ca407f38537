/*
 * Serves the files in SendServerState.sendList over HTTP. handle stores the client's Host header,
 * trims the request path, and either streams a byte range through handleRangeRequest or asks
 * prepareEntity for a full response. An empty or "/" path gets a JSON index from buildIndexJson.
 * Any other path is URL-decoded into an absolute file path and served only when isInSendList
 * places it at or under a listed entry. The host field is written on every request and read by the
 * HTML builders when they form links.
 */
package com.branetec.vrclient.sendserver;

import android.content.Context;

import com.branetec.vrclient.config.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileShareHandler implements HttpRequestHandler {
		private static final String LOG_TAG = "com.branetec.vrclient.sendserver.b";
		private static final String DOWNLOAD_PREFIX = "/1/";
		/**
		 * Reset to the current time in milliseconds, as a decimal string, whenever a file or the
		 * index is served, and sent as the Last-Modified value.
		 */
		private String lastModified;
		/**
		 * Overwritten with the request's Host header on every call to handle, so links built
		 * afterwards point back to whatever address the client used.
		 */
		private String host = "localhost";
		private String rootPath = null;
		private String encodedImage = "/9j/4AAQSkZJRgABAQEAkACQAAD/4QCMRXhpZgAATU0AKgAAAAgABQESAAMAAAABAAEAAAEaAAUAAAABAAAASgEbAAUAAAABAAAAUgEoAAMAAAABAAIAAIdpAAQAAAABAAAAWgAAAAAAAACQAAAAAQAAAJAAAAABAAOgAQADAAAAAQABAACgAgAEAAAAAQAAAHKgAwAEAAAAAQAAAHIAAAAA/9sAQwAfFRcbFxMfGxkbIyEfJS9OMi8rKy9fREg4TnBjdnRuY21rfIyyl3yEqYZrbZvTnam4vsjKyHiV2+rZwumyxMjA/9sAQwEhIyMvKS9bMjJbwIBtgMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDA/8AAEQgAcgByAwEiAAIRAQMRAf/EAB8AAAEFAQEBAQEBAAAAAAAAAAABAgMEBQYHCAkKC//EALUQAAIBAwMCBAMFBQQEAAABfQECAwAEEQUSITFBBhNRYQcicRQygZGhCCNCscEVUtHwJDNicoIJChYXGBkaJSYnKCkqNDU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6g4SFhoeIiYqSk5SVlpeYmZqio6Slpqeoqaqys7S1tre4ubrCw8TFxsfIycrS09TV1tfY2drh4uPk5ebn6Onq8fLz9PX29/j5+v/EAB8BAAMBAQEBAQEBAQEAAAAAAAABAgMEBQYHCAkKC//EALURAAIBAgQEAwQHBQQEAAECdwABAgMRBAUhMQYSQVEHYXETIjKBCBRCkaGxwQkjM1LwFWJy0QoWJDThJfEXGBkaJicoKSo1Njc4OTpDREVGR0hJSlNUVVZXWFlaY2RlZmdoaWpzdHV2d3h5eoKDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uLj5OXm5+jp6vLz9PX29/j5+v/aAAwDAQACEQMRAD8A6GiiigAooqF5scL+dAEpIHU4phmQepquSWOSc0UwJvPH939aPP8A9n9ahooAsCZT1yKeCG6HNVKASDkHFAFyioEm7N+dTAgjIpALRRRQAUUUUAFFFQzv/CPxoAbLJuOB0/nUdFFMAoopyIXPH50ANoqTES9SWPtR+6b1WgCOinPGU56j1ptABTo5Ch9vSm0UAWwQRkdKWq8L4O09DVikAUUUUAIx2qT6VUJycmp5zhQPWoKYBRRRQAdalkOxQi/jUaffX606b/WGgBlFFFAEkTZ+RuhpjDaxHpQn31+tOm/1hoAZRRRQAVajbcgPeqtS255I/GgCeiiikBBcfeA9qiqS4++PpUdMAooooAKlceYoZeo6ioqkjRh82do96AI6KmZoieRk+1N3xr91Mn3oAI12je3QdKjJyST3pXcueaSgAooooAKfD/rBTKfD/rBQBZooopAQ3A6GoasyruQiq1MAoopVG5gPWgB6KFXe34CmO5c5NOmPzbR0FMoAKKKKACpNoePKjkdRUdOiba49+KAG0U6RdrkU2gAqSAfOT6Co6sQLhM+tAElFFFIAqtKm1vY1ZprqHXBoAq06MhXBPSkZSpwaSmArHLE+ppKKKACiiigAooooAfKwZsj0plFABJwOtADkXe2KtdKZGmxffvT6QBRRRQAUUUUANdA4waruhQ89PWrVFAFOip2hU9OKYYXHTBpgR0U7Y/8AdNJsb+6fyoASiniFz2xUiwAfeOaAIVUscAVYjjCD1PrTgABgDFLSAKKKKACiiigAooooAKKKKACiiigAooooAKKKKACiiigAooooAKKKKAP/2Q==";

		public FileShareHandler(Context context) {
			// Prefix removed from absolute paths when links are built; replaceFirst reads it as a
			// regular expression, and "/sdcard" matches only itself.
			rootPath = "/sdcard";
		}

		/** 首页内容 */
		private String buildIndexPage() {
			// Builds one block per send-list entry, holding a link and a size; only plain files
			// get a decimal-unit size, and anything else shows 未知.
			StringBuffer sb = new StringBuffer();
			sb.append("<html><head><meta name=\"viewport\" + content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\"><style type=\"text/css\"> body{background-color:#E5E5E5}img{float:left;margin-right:8px;height:70px;width:70px;} .duanluo{float:left;width:100%;height:70px;margin-bottom:10px;}</style></head><body>");
			for (int i = 0; i < SendServerState.sendList.size(); i++) {
				File dir = new File(SendServerState.sendList.get(i).fileInfo.path);
				sb.append("<div class=\"duanluo\">");
				sb.append("<p>");
				sb.append("<a href=\"");
				sb.append("http://");
				sb.append(host);
				String uri=dir.getAbsolutePath().replaceFirst(rootPath + "/", "");
				if (dir.isDirectory()){uri=DOWNLOAD_PREFIX+uri;}else{uri=DOWNLOAD_PREFIX+uri;}
				sb.append(uri);
				sb.append("\">");
				sb.append(dir.getName());
				sb.append("</a>");
				sb.append("<br />");
				sb.append("<b>文件大小</b>：");
				sb.append(dir.isFile() ? formatSize(dir.length(), true) : "未知");
				sb.append("</p>");
				sb.append("</div>");
				Logger.debug(LOG_TAG, dir.getName() + "  路径： " + dir.getAbsolutePath().replaceFirst(rootPath + "/", ""));
			}
			sb.append("</body></html>");
			return sb.toString();
		}

		/** 判断文件是否属于发送列表中的文件或目录 */
		private boolean isInSendList(File file) {
			try {
				// Canonical paths resolve "..", "." and symbolic links before comparing. A target
				// matches when it equals a listed path or starts with that path plus a separator,
				// so a listed /sdcard/abc matches /sdcard/abc/x.mp4 but not /sdcard/abcd.
				String target = file.getCanonicalPath();
				for (int i = 0; i < SendServerState.sendList.size(); i++) {
					String shared = new File(SendServerState.sendList.get(i).fileInfo.path).getCanonicalPath();
					String sharedDir = shared.endsWith(File.separator) ? shared : shared + File.separator;
					if (target.equals(shared) || target.startsWith(sharedDir)) {
						return true;
					}
				}
			} catch (IOException e) {
				// A path that cannot be canonicalised ends the scan, and the file counts as not
				// shared.
				e.printStackTrace();
			}
			// An empty send list also lands here.
			return false;
		}

		private String formatSize(long size, boolean SI) {
			// SI picks powers of 1000 with prefixes k to E; otherwise powers of 1024 with Ki to
			// Ei.
			int unit = SI ? 1000 : 1024;
			// 文件大小小于UNIT返回B
			if (size < unit) return size + " B";
			// 计算合适的单位和单位大小
			int exp = (int) (Math.log(size) / Math.log(unit));
			// exp is the floor of the logarithm of size in base unit. For example, 1,500,000 bytes
			// in SI gives exp 2, prefix 'M' and "1.5 MB", while 2048 in binary gives exp 1 and
			// "2.0 KiB". A long never needs more than exp 6, the last prefix.
			String pre = (SI ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (SI ? "" : "i");
			return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
		}

		/**
		 * Renders a table of a directory's entries, sorted by path, with a parent link under /dir/
		 * and download links under the /1/ prefix. A null, non-directory or unreadable argument
		 * leaves the buffer empty, so only the error page is returned.
		 */
		private String buildDirectoryListing(File targetDirectory) {
			StringBuffer listing = new StringBuffer();
			String tail;
			if (targetDirectory != null && targetDirectory.isDirectory() && targetDirectory.canRead()) {
				File[] listOfFiles = targetDirectory.listFiles();
				File file;
				String trClass = "";
				Arrays.sort(listOfFiles);
				listing.append("<html><head><title>Directory Listing</title></head><body>");
				listing.append("<table border=\"0\" width=\"100%\">");
				listing.append("<tr bgcolor=\"silver\" align=\"center\"><td>file name</td><td>size</td><td>type</td></tr>");
				listing.append("<tr bgcolor=\"yellow\">");
				listing.append("<td><a href=\"http://" + host + "/dir/" + targetDirectory.getPath().replaceFirst(rootPath + "/", "") + "/../" + "\">../</a></td>");
				listing.append("</tr>");
				for (int index=0;index < listOfFiles.length;index++) {
					file = listOfFiles[index];
					trClass = file.isDirectory() ? "orange" : "white";
					listing.append("<tr bgcolor=\"" + trClass + "\">");
					listing.append("<td>");
					listing.append("<a href=\"");
					listing.append("http://");
					listing.append(host);
					String uri=file.getAbsolutePath().replaceFirst(rootPath + "/", "");
					if (file.isDirectory()){uri=DOWNLOAD_PREFIX+uri;}else{uri=DOWNLOAD_PREFIX+uri;}
					listing.append(uri);
					listing.append("\">");
					listing.append(file.getName());
					listing.append("</a>");
					listing.append("<br />");
					listing.append("</td>");
					listing.append("<td align=\"right\">");// 根据文件类型显示文件大小，只有文件才有文件大小显示目录显示空字符
					listing.append(file.isFile() ? formatSize(file.length(), true) : "");
					listing.append("</td>");
					listing.append("<td><center>");
					listing.append(file.isDirectory() ? "dir" : "file");// 显示文件类型
					listing.append("</center></td>");
					listing.append("</tr>");
				}
				// eof for
				tail = "</table></body></html>";
			}
			else {
				tail = "<html><head></head><body><center><p><font color=\"red\">Permission Denied or Error Reading Directory</font><br /></p></center></body></html>";
			}
			return listing.append(tail).toString();
		}

		@Override
		public void handle(HttpRequest req, HttpResponse resp, HttpContext ctx) {
			Header[] headers = req.getAllHeaders();
			Logger.debug(LOG_TAG, "执行handle headers : " +  headers.length );
			for (int i = 0; i < headers.length; i++) {
				Logger.debug(LOG_TAG, "执行handle headers[i] : " +  headers[i] );
			}
			// Needs a Host header, because getFirstHeader returns null when the header is absent.
			host = req.getFirstHeader("Host").getValue();
			// Drops the first two characters, so /1/sdcard/a.mp4 becomes /sdcard/a.mp4, and both
			// /1 and /1/ reduce to an index request.
			String uriString = req.getRequestLine().getUri().substring(2);
			Logger.debug(LOG_TAG, "req.getRequestLine().getUri().toString() : " + req.getRequestLine().getUri().toString());
			Logger.debug(LOG_TAG, "uriString : " + uriString + " host: " + host);
			// The range path sets its own entity and status; otherwise prepareEntity supplies the
			// whole body.
			if (req.containsHeader("Range")) {
				handleRangeRequest(req, resp, uriString);
			}
			else {
				HttpEntity body;
				body = prepareEntity(uriString, resp);
				resp.setEntity(body);
			}
		}

		/**
		 * 请求文件列表，或文件请求成功后,输出Entity，
		 * @param uriString  文件请求uri字符串
		 * @param resp HttpResponse
		 * @return Entity 输出到请求方
		 */
		private HttpEntity prepareEntity(String uriString, HttpResponse resp) {
			HttpEntity body = null;
			String filepath = "";
			StringEntity stringbase64 = null;
			try {
				// If decoding fails, filepath stays empty, that File does not exist, and a file
				// request gets the not-found page.
				filepath = URLDecoder.decode(uriString, "UTF-8");
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Logger.debug(LOG_TAG, "request uri : " + uriString);
			Logger.debug(LOG_TAG, "filepath : " + filepath);
			File file = new File(filepath);
			// Only an empty path or a single "/" selects the JSON index; every other path is a
			// file request.
			if (!uriString.equalsIgnoreCase("/") && uriString.length() > 0) {
				// A missing file and a file outside the send list get the same not-found page.
				if (file.exists() && isInSendList(file)) {
					// 文件存在
					
					Logger.debug(LOG_TAG, "文件存在 ");
					
					String contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
					Logger.debug(LOG_TAG, "文件存在 文件类型contentType:  " + contentType);
					body = new FileEntity(file, contentType);
					lastModified = Long.toString(System.currentTimeMillis());
					resp.addHeader("Content-disposition", "attachment");
					resp.addHeader("Last-Modified", lastModified);
					resp.addHeader("Range", "bytes=0-" + file.length() + "/" + file.length());
				} 
				else {
					// 文件不存在
					Logger.debug(LOG_TAG, "其他 ");
					body = new EntityTemplate(new NotFoundContentProducer(this));
					resp.setHeader("Content-Type", "text/html");
				}
			} 
			else {
				// 请求文件列表
				Logger.debug(LOG_TAG, "显示需要接收的文件列表页面 ");
				
				// Any exception here leaves stringbase64 null, and the response then carries no
				// body.
				try {
					stringbase64 = new StringEntity(buildIndexJson(), "UTF-8");
				} catch (Exception e) {
				}
				body =stringbase64;
				
				lastModified = Long.toString(System.currentTimeMillis());
				resp.addHeader("Content-Type", "text/html; charset=UTF-8");
				resp.addHeader("Last-Modified", lastModified);
			}
			return body;
		}

		private void handleRangeRequest(HttpRequest req, HttpResponse resp, String uriString) {
			EntityTemplate body;
			String rangeValue;
			InputStream inStream;
			Header headerRange;
			File file;
			try {
				headerRange = req.getFirstHeader("Range");
				rangeValue = headerRange.getValue();
				System.out.println("文件存在，range : " + rangeValue);
				// Takes the text between the six-character "bytes=" prefix and the first '-', so
				// "bytes=1024-" yields 1024; any end position is ignored and the rest of the file
				// is sent.
				String tmp = rangeValue.substring(6, rangeValue.indexOf("-"));
				// Parsed as an int, so a malformed value or an offset past Integer.MAX_VALUE
				// throws and is caught below.
				int range = Integer.parseInt(tmp);
				String decodedPath = URLDecoder.decode(uriString, "UTF-8");
				file = new File(decodedPath);
				// A file outside the send list aborts before any stream is opened.
				if (!isInSendList(file)) {
					throw new FileNotFoundException(decodedPath);
				}
				inStream = new FileInputStream(file);
				inStream.skip(range);
				// The open stream passes to RangeContentProducer, which reads it to the end and
				// closes it when the body is written.
				body = new EntityTemplate(new RangeContentProducer(this, inStream));
				resp.addHeader("Content-disposition", "attachment");
				resp.addHeader("Accept-Ranges", "bytes");
				resp.addHeader("Content-Range", "bytes=" + range + "-" + file.length() + "/" + file.length());
				resp.setStatusCode(206);
				resp.setEntity(body);
			} 
			catch (Exception e) {
				// After any failure the response gets neither the 206 status nor the entity set
				// above.
				e.printStackTrace();
			}
		}

		/**
		 * Returns {"data":[...],"code":"200"} with title, path, size and id for each send-list
		 * entry. An empty list gives an empty data array, and a JSON error returns null.
		 */
		private String buildIndexJson() {
			StringBuffer sb = new StringBuffer();
			JSONObject obj = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < SendServerState.sendList.size(); i++) {
					JSONObject obj2 = new JSONObject();
					obj2.put("title", SendServerState.sendList.get(i).fileInfo.title);
					obj2.put("path", SendServerState.sendList.get(i).fileInfo.path);
					obj2.put("size", SendServerState.sendList.get(i).fileInfo.size);
					obj2.put("id", SendServerState.sendList.get(i).fileInfo.id);
					array.put(obj2);
				}
				obj.put("data", array);
				obj.put("code", "200");
				sb.append(obj.toString());
				Logger.debug(LOG_TAG, "发送的Jason字符串内容： " + sb.toString());
				return sb.toString();

			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
