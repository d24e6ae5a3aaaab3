/*
 * Client for a remote URL-shortening service: it shortens a long URL, optionally with a custom
 * keyword, and expands a short URL back to its long form. One eagerly created instance holds a
 * shared HTTP client and the endpoint, app name and signing token that an init overload loads.
 * Each call builds a parameter map, signs it with an MD5 over its values in a fixed order plus the
 * token, POSTs the map as a UTF-8 form, and reads one named field from the JSON reply. A failed
 * init makes later calls throw APINOTINITRROR.
 */
package com.veldalio.utils.shortenurl;

import com.veldalio.utils.JsonHelper;
import com.veldalio.utils.shortenurl.Constant.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短网址API
 */
public final class ShortenURLAPI {

    /**
     * Created when the class loads, so every getInstance caller shares this one object, its
     * configuration and its HTTP client.
     */
    private static ShortenURLAPI instance = new ShortenURLAPI();

	/**
	 * 配置文件路径
	 */
	private final static String CONFIG_FILE = "/shortenurl-api.properties";

    /**
     * Form field names and values sent to the service; the same keys name the map entries that
     * genSignature reads.
     */
    private final static String FORMAT = "format";
    private final static String JSON = "json";
    private final static String APPNAME = "appname";

    private final static String ACTION = "action";
    private final static String SHORTURL = "shorturl";
    private final static String EXPAND = "expand";
    private final static String LONGURL = "longurl";

    private final static String TIMESTAMP = "timestamp";
    private final static String KEYWORD = "keyword";
    private final static String URL = "url";
    private final static String SIGNATURE = "signature";

    /**
     * Fields read from the service's JSON reply; FAIL is the status value that marks an error.
     */
    private final static String STATUS = "status";
    private final static String ERRORCODE = "errorCode";
    private final static String MESSAGE = "message";

    private final static String FAIL = "fail";

    public static ShortenURLAPI getInstance() {
        return instance;
    }

    // 保存签名时使用的key
    private String token = "";
    /**
     * All three strings start empty. init(InputStream) replaces them and sets any whose key is
     * missing from the properties to null.
     */
    private String api = "";
    private String appname = "";

    /**
     * Starts true, so calls made before any init are not blocked by it. Only a failed init() or
     * init(String) clears it, and nothing here sets it back.
     */
    private boolean initSuccessfully = true;

    // http请求的客户端
    private DefaultHttpClient httpClient;

    /**
     * Reused by every init, so keys loaded earlier stay unless a later source overrides them.
     */
    private Properties prop = new Properties();

    private ShortenURLAPI() {
        httpClient = new DefaultHttpClient();

        // 使用自己的重试策略
        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount,
                                        HttpContext context) {
                // executionCount is the number of attempts already made, so giving up at 5 allows
                // at most four retries of one execute call.
                if (executionCount >= 5) {
                    // 如果超过最大重试次数,那么就不要继续了
                    return false;
                }
                if (exception instanceof InterruptedIOException) {
                    // 超时
                    return false;
                }
                if (exception instanceof UnknownHostException) {
                    // 目标服务器不可达
                    return false;
                }
                if (exception instanceof ConnectException) {
                    // 连接被拒绝
                    return false;
                }
                if (exception instanceof SSLException) {
                    // SSL握手异常
                    return false;
                }

                // An HttpPost carrying a form entity is entity-enclosing, so the requests this
                // class sends reach the false branch. Only requests without a body are retried
                // here.
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                if (idempotent) {
                    // 如果请求被认为是幂等的，那么就重试
                    return true;
                }
                return false;
            }
        };
        httpClient.setHttpRequestRetryHandler(myRetryHandler);
    }

	/**
	 * 长网址过短缩
	 *
	 * @param longURL
	 *            长网址的URL
	 * @return 缩短后的URL
	 * @throws ShortenURLAPIException
	 */
    public String shortenURL(String longURL) throws ShortenURLAPIException {
        // Delegates with an empty keyword, which still goes through checkKeyword and into the
        // signature.
        return shortenURL(longURL, "");
    }

	/**
	 * 长网址过短缩
	 *
	 * @param longURL
	 *            长网址的URL
	 * @param keyword
	 *            用户自定义的短网址
	 * @return 短网址
	 * @throws ShortenURLAPIException
	 */
    public String shortenURL(String longURL, String keyword)
        throws ShortenURLAPIException {
            // Rejects the call only after a failed init; see initSuccessfully.
            if (!initSuccessfully) {
                throw new ShortenURLAPIException(ErrorCode.APINOTINITRROR,
                    "api not initialized properly");
            }

            // 检查short的合法性
            Util.checkKeyword(keyword);

            // 构造待签名的参数
            Map<String, String> map = new HashMap<String, String>();
            map.put(ACTION, "shorturl");
            map.put(APPNAME, appname);
            map.put(KEYWORD, keyword);
            map.put(URL, longURL);
            map.put(FORMAT, JSON);
            // Seconds since the epoch: 1234567 ms becomes "1234". The same string goes into both
            // the form and the signature.
            map.put(TIMESTAMP, (String.valueOf(System.currentTimeMillis() / 1000)));

            // 计算签名
            String signature = genSignature( map);
            // Added after signing, so the signature is not part of its own input.
            map.put(SIGNATURE, signature);

            // Null when all three attempts get a non-200 status; that null is then handed to
            // parseJson.
            String jsonstr = sendRequest(map);

            return parseJson(jsonstr, SHORTURL);
        }

    /**
     * 短网址扩展
     *
     * @param shortURL
     *            待扩展的短网址URL
     * @return 短网址对应的长网址
     * @throws ShortenURLAPIException
     */
    public String expandShortURL(String shortURL) throws ShortenURLAPIException {
        if (!initSuccessfully) {
            throw new ShortenURLAPIException(ErrorCode.APINOTINITRROR,
                "api not initialized properly");
        }

        // 构造待签名的参数
        Map<String, String> map = new HashMap<String, String>();
        map.put(ACTION, EXPAND);
        map.put(APPNAME, appname);
        // The short URL travels in the keyword field and url is empty, so the signature covers an
        // empty url value.
        map.put(KEYWORD, shortURL);
        map.put(URL, "");
        map.put(FORMAT, JSON);
        map.put(TIMESTAMP, (String.valueOf(System.currentTimeMillis() / 1000)));

        // 计算签名
        String signature = genSignature(map);
        map.put(SIGNATURE, signature);

        String jsonstr = sendRequest(map);

        return parseJson(jsonstr, LONGURL);
    }

    /**
     * @param jsonstr
     *            服务器返回的json字串
     * @param key
     *            成功时要读取的字段
     * @return 该字段的值
     * @throws ShortenURLAPIException
     */
    private String parseJson(String jsonstr, String key)
        throws ShortenURLAPIException {
            JSONObject json;
            String ret = null;
            try {
                json = JsonHelper.loadJSON(jsonstr);

                // 获取STATUS, 如果失败就读error信息, 获取成功的信息
                String status = json.getString(STATUS);
                // Any status other than the FAIL value counts as success. A missing status,
                // errorCode, message or requested key makes org.json throw JSONException, which
                // becomes OTHERERROR.
                if (FAIL.equals(status)) {
                    int errorCode = json.getInt(ERRORCODE);
                    // An errorCode of 403 maps to SIGNERROR; every other failure code maps to
                    // SERVERERROR. Both carry the service's message.
                    if (errorCode == 403) {
                        throw new ShortenURLAPIException(ErrorCode.SIGNERROR,
                            json.getString(MESSAGE));
                    }
                    throw new ShortenURLAPIException(ErrorCode.SERVERERROR,
                        json.getString(MESSAGE));
                }
                ret = json.getString(key);
            } catch (JSONException e) {
                throw new ShortenURLAPIException(ErrorCode.OTHERERROR, "JSONException",
                    e);
            }
            return ret;
        }

	/**
	 * 发送请求, 如果成功就返回信息
	 *
	 * @param paramMap
	 *            发送的参数
	 * @return 返回从api获取的信息, 重试后仍未成功时为null
	 * @throws ShortenURLAPIException
	 *             网络有问题时抛出异常
	 */
    private String sendRequest(Map<String, String> paramMap)
        throws ShortenURLAPIException {

            String response = null; // 用于取走HttpResponse的返回
            String jsonstr = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            InputStream inputStream = null;
            try {
                List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                // HashMap iteration order decides the order of the form fields. The signature uses
                // its own fixed order instead.
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                HttpPost httppost = new HttpPost(api);
                httppost.setEntity(entity);

                // 重试次数
                int count = 3;
                while (count-- > 0) {
                    // 执行请求, 获取反馈, 根据内容打印结果或者循环重试
                    HttpResponse httpResponse = httpClient.execute(httppost);
                    int retCode = httpResponse.getStatusLine().getStatusCode();

                    if (retCode == HttpStatus.SC_OK) {
                        // Clears the buffer first so only this reply's bytes are decoded.
                        outputStream.reset();
                        inputStream = httpResponse.getEntity().getContent();
                        byte[] tmp = new byte[1024];
                        int size;
                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while ((size = inputStream.read(tmp, 0, 1024)) != -1) {
                            outputStream.write(tmp, 0, size);
                        }
                        response = outputStream.toString("UTF-8");
                        jsonstr = response;
                        break;
                    }

                    // The unread reply still holds the client's single connection: release it
                    // before the next execute.
                    if (httpResponse.getEntity() != null) {
                        httpResponse.getEntity().consumeContent();
                    }
                    // 稍等后重试
                    TimeUnit.MICROSECONDS.sleep(200);
                }
            } catch (Exception e) {
                // Every failure in building, sending or reading becomes OTHERERROR with the cause
                // attached. This includes IOExceptions the retry handler gave up on.
                throw new ShortenURLAPIException(ErrorCode.OTHERERROR, "Exception", e);
            } finally {
                // inputStream is only set for a 200 reply. Close failures are printed and do not
                // replace the result or an exception in flight.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                    if (outputStream != null) {
                        outputStream.close();
                        outputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return jsonstr;
        }

    /**
     * 计算本次请求的签名
     *
     * @return 签名的MD5值
     * @throws ShortenURLAPIException
     */
    private String genSignature(Map<String, String> map)
        throws ShortenURLAPIException {

            // 用于RAW格式的加密前字串
            StringBuilder strForEncyyption = new StringBuilder(map.get(ACTION))
            .append(map.get(APPNAME)).append(map.get(FORMAT))
            .append(map.get(KEYWORD)).append(map.get(TIMESTAMP))
            .append(map.get(URL)).append(token);

            // The builder above joins the values of action, appname, format, keyword, timestamp
            // and url in that fixed order, then the token, with no separators. A null value
            // appends the text "null".
            byte[] input;
            try {
                input = strForEncyyption.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                throw new ShortenURLAPIException(ErrorCode.OTHERERROR,
                    "UnsupportedEncodingException", e1);
            }

            // Util.getMD5 turns the UTF-8 bytes into the string that is sent as the signature
            // field.
            return Util.getMD5(input);
        }

    /**
     * 初始化
     *
     * @throws ShortenURLAPIException
     *             如果有错误的话抛出此异常以提示
     */
    public void init() throws ShortenURLAPIException {
        // Loaded from the classpath root of this class's loader; a missing resource fails the
        // init like an unreadable one.
        InputStream input = ShortenURLAPI.class.getResourceAsStream(CONFIG_FILE);
        try {
            if (input == null) {
                throw new FileNotFoundException(CONFIG_FILE);
            }
            // Delegates to init(InputStream), which never touches initSuccessfully; only the
            // init() and init(String) wrappers clear it.
            init(input);
        } catch (IOException e) {
            initSuccessfully = false;
            throw new ShortenURLAPIException(ErrorCode.OTHERERROR, "IOException", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * 初始化
	 *
	 * @throws IOException
	 */
	public void init(InputStream inputStream) throws IOException {
		// Properties.load reads ISO 8859-1 key=value text. getProperty returns null for a missing
		// key, and that null then flows into the request and the signature.
		prop.load(inputStream);
		token = prop.getProperty("shortenurl.token");
		api = prop.getProperty("shortenurl.api");
		appname = prop.getProperty("shortenurl.appname");
	}

    /**
     * 初始化
     * @param configFile 配置文件路径
     * @throws ShortenURLAPIException
     */
    public void init(String configFile) throws ShortenURLAPIException {
        FileInputStream fileInputStream = null;
        try {
            // A missing or unreadable path throws FileNotFoundException, an IOException, so it
            // clears the flag just like a load failure.
            fileInputStream = new FileInputStream(configFile);
            init(fileInputStream);
        } catch (IOException e) {
            initSuccessfully = false;
            throw new ShortenURLAPIException(ErrorCode.OTHERERROR, "IOException", e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
