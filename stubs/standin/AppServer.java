package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's own server, which is not part of this project: a small HTTP server on
 * the loopback interface (JDK com.sun.net.httpserver, so it runs on a desktop JVM, not on
 * Android) that does the work of each endpoint the app calls. It issues user tokens, keeps what
 * is posted, and answers campaign and upgrade checks from its data file, which it reads afresh
 * for every such request.
 * <p>
 * Run it with {@code java standin.AppServer [port] [data file]} and start the app's JVM with
 * {@code -Duclean.query.url=http://127.0.0.1:PORT/query} and
 * {@code -Duclean.collector.urls=http://127.0.0.1:PORT/collect?param_str=}.
 */
public final class AppServer
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Gson gson = new Gson();

	/** Result code of a reply that carries no campaign or no upgrade. */
	public static final int CODE_NONE = 10000;

	private final HttpServer server;
	private final File dataFile;

	private final HashMap<String, String> tokensByHash = new HashMap<String, String>();
	private final HashMap<String, JsonObject> devices = new HashMap<String, JsonObject>();
	private final HashMap<String, JsonArray> applications = new HashMap<String, JsonArray>();
	private final List<JsonObject> events = new ArrayList<JsonObject>();
	private final List<String> collected = new ArrayList<String>();

	private AppServer(HttpServer server, File dataFile)
	{
		this.server = server;
		this.dataFile = dataFile;
	}

	/**
	 * Starts the server on the loopback port (0 picks a free one).
	 */
	public static AppServer start(int port, File dataFile) throws IOException
	{
		final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final AppServer app = new AppServer(http, dataFile);
		http.createContext("/", app.new Handler());
		http.start();
		return app;
	}

	public static void main(String[] args) throws IOException
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		final File data = new File(args.length > 1 ? args[1] : "stubs/standin/server-data.json");
		final AppServer app = start(port, data);
		System.out.println("serving " + app.getUrl() + " from " + data.getAbsolutePath());
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The server's base URL, e.g. http://127.0.0.1:8080. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The last device info posted under the token, or null. */
	public synchronized JsonObject getDevice(String token)
	{
		return devices.get(token);
	}

	/** Every user event uploaded so far, each with the token it was sent under. */
	public synchronized List<JsonObject> getEvents()
	{
		return new ArrayList<JsonObject>(events);
	}

	/** Every statistics body posted to the collector, form-encoded as it came. */
	public synchronized List<String> getCollected()
	{
		return new ArrayList<String>(collected);
	}

	private final class Handler implements HttpHandler
	{
		@Override
		public void handle(HttpExchange exchange) throws IOException
		{
			try
			{
				final String path = exchange.getRequestURI().getPath();
				final boolean post = "POST".equals(exchange.getRequestMethod());
				if ("/query".equals(path))
				{
					final JsonObject reply = new JsonObject();
					reply.addProperty("a", 1);
					reply.addProperty("b", "http://" + exchange.getRequestHeaders().getFirst("Host"));
					send(exchange, 200, reply);
				}
				else if (post && "/collect".equals(path))
				{
					final String body = new String(readBody(exchange), UTF8);
					synchronized (AppServer.this)
					{
						collected.add(body);
					}
					send(exchange, 200, new JsonObject());
				}
				else if (post && path.startsWith("/1/"))
				{
					final JsonObject request = JsonParser.parseString(new String(readBody(exchange), UTF8)).getAsJsonObject();
					final JsonObject reply = serve(path.substring(3), request);
					send(exchange, reply != null ? 200 : 404, reply != null ? reply : envelope(404, "no such service", null));
				}
				else
				{
					send(exchange, 404, envelope(404, "no such service", null));
				}
			}
			catch (RuntimeException e)
			{
				send(exchange, 400, envelope(400, "bad request: " + e, null));
			}
			finally
			{
				exchange.close();
			}
		}
	}

	/**
	 * Answers one service request; null when the service does not exist.
	 */
	private synchronized JsonObject serve(String service, JsonObject request) throws IOException
	{
		if ("userinfo/peg".equals(service))
		{
			final String hash = string(request, "user_hash");
			String token = hash != null ? tokensByHash.get(hash) : null;
			if (token == null)
			{
				token = UUID.randomUUID().toString().replace("-", "");
				if (hash != null)
				{
					tokensByHash.put(hash, token);
				}
			}
			devices.put(token, request);
			final JsonObject data = new JsonObject();
			data.addProperty("user_token", token);
			return envelope(0, "ok", data);
		}
		if ("userinfo/application".equals(service))
		{
			final String token = string(request, "user_token");
			if (token == null || !devices.containsKey(token))
			{
				return envelope(1, "unknown user", null);
			}
			applications.put(token, request.getAsJsonArray("applications"));
			return envelope(0, "ok", null);
		}
		if ("userbehavior/upload".equals(service))
		{
			final String token = string(request, "user_token");
			for (JsonElement event : request.getAsJsonArray("events"))
			{
				final JsonObject kept = event.getAsJsonObject().deepCopy();
				kept.addProperty("user_token", token);
				events.add(kept);
			}
			return envelope(0, "ok", null);
		}
		if ("campaign/check".equals(service))
		{
			final String lang = string(request, "lang");
			final JsonArray campaigns = readData().getAsJsonArray("campaigns");
			final long now = System.currentTimeMillis();
			for (JsonElement element : campaigns != null ? campaigns : new JsonArray())
			{
				final JsonObject campaign = element.getAsJsonObject();
				final String only = string(campaign, "lang");
				if (before(string(campaign, "start_date"), now, true) && !before(string(campaign, "end_date"), now, false)
						&& (only == null || only.equalsIgnoreCase(lang)))
				{
					return envelope(0, "ok", campaign);
				}
			}
			return envelope(CODE_NONE, "no campaign", null);
		}
		if ("upgrade/check".equals(service))
		{
			final JsonObject upgrade = readData().getAsJsonObject("upgrade");
			final int installed = request.has("version_code") ? request.get("version_code").getAsInt() : 0;
			if (upgrade != null && upgrade.get("version_code").getAsInt() > installed)
			{
				return envelope(0, "ok", upgrade);
			}
			return envelope(CODE_NONE, "You have the latest version.", null);
		}
		return null;
	}

	/**
	 * Whether the yyyyMMddHHmm date lies at or before now; a missing date is open, i.e. gives
	 * whenMissing.
	 */
	private static boolean before(String date, long now, boolean whenMissing)
	{
		if (date == null || date.length() == 0)
		{
			return whenMissing;
		}
		try
		{
			final Date parsed = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH).parse(date);
			return parsed.getTime() <= now;
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("bad date " + date);
		}
	}

	private JsonObject readData() throws IOException
	{
		final InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), UTF8);
		try
		{
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
		finally
		{
			reader.close();
		}
	}

	private static String string(JsonObject object, String key)
	{
		final JsonElement value = object.get(key);
		return value != null && !value.isJsonNull() ? value.getAsString() : null;
	}

	private static JsonObject envelope(int code, String message, JsonObject data)
	{
		final JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		if (data != null)
		{
			reply.add("data", data);
		}
		return reply;
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
		{
			in = new GZIPInputStream(in);
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/**
	 * Sends the reply as JSON, gzip-compressed when the request accepts gzip.
	 */
	private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException
	{
		byte[] body = gson.toJson(reply).getBytes(UTF8);
		final String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accepted != null && accepted.contains("gzip"))
		{
			final ByteArrayOutputStream packed = new ByteArrayOutputStream();
			final GZIPOutputStream gzip = new GZIPOutputStream(packed);
			gzip.write(body);
			gzip.close();
			body = packed.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
